/*
 * Plays one video full screen from a URL handed over in the launching intent. openVideo stores the
 * URL under "url" in a nested Bundle attached as the "bundle" extra. initBundle reads it back and
 * closes the page if it is empty. initVideoPlayer relies on that value: it sends URLs containing
 * "http" through the proxy cache, attaches a controller and starts playback. The lifecycle
 * callbacks resume, pause and release that same player view, and the back key goes to the player
 * first.
 */
package com.talvatec.funning.android.ui.activity.comm.video

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.widget.FrameLayout

import androidx.appcompat.widget.AppCompatImageView

import com.gyf.immersionbar.ImmersionBar
import com.talvatec.funning.android.R
import com.talvatec.funning.android.base.BaseActivity
import com.talvatec.funning.android.ui.widget.video.ExoVideoView
import com.talvatec.funning.android.ui.widget.video.MyVideoController
import com.talvatec.funning.android.ui.widget.video.ProxyVideoCacheManager

/**
 * 视频 全屏播放 Activity
 */
class VideoPlayerActivity : BaseActivity() {

    /**
     * Stays empty until initBundle fills it, and an empty value counts as missing input.
     */
    private var mVideoUrl = ""

    override fun setLayoutResId(): Int = R.layout.activity_video_player

    override fun useToolbar(): Boolean = false

    companion object {

        /**
         * 跳转 视频 Player
         *
         * @param context 上下文
         * @param videoUrl 视频地址
         * */
        fun openVideo(context: Context, videoUrl: String) {
            Intent(context, VideoPlayerActivity::class.java).apply {
                Bundle().apply {
                    // This key must match the one read in initBundle, or the player page closes at
                    // once with a bundle error.
                    putString("url", videoUrl)
                }.also { putExtra("bundle", it) }
                context.startActivity(this)
            }
        }

    }

    /**
     * 1. Immersion Bar
     * */
    override fun initImmersionBar() {
        ImmersionBar.with(this)
            .titleBar(findViewById<FrameLayout>(R.id.flAppBar))
            .statusBarColor(R.color.black)
            .fullScreen(true)
            .statusBarDarkFont(false)
            .init()
    }

    /**
     * 2. 返回键
     */
    override fun initToolBar() {
        findViewById<AppCompatImageView>(R.id.ivPageBack)
            .setOnClickListener { finish() }
    }

    /**
     * 3.Bundle
     * */
    override fun initBundle(bundle: Bundle) {
        // The current value "" is the fallback, so a missing key and an explicit empty string both
        // take the error path.
        mVideoUrl = bundle.getString("url", mVideoUrl)
        if (mVideoUrl.isEmpty()) {
            showBundleError()
            finishActivity()
        }
    }

    /**
     * 4. View
     * */
    override fun initView() {
        initVideoPlayer()
    }

    /**
     *
     * 初始化 视频 播放器
     */
    private fun initVideoPlayer() {
        findViewById<ExoVideoView>(R.id.videoView).setCacheEnabled(true)
        if (mVideoUrl.contains("http")) {
            ProxyVideoCacheManager.getProxy(this).getProxyUrl(mVideoUrl).let {
                findViewById<ExoVideoView>(R.id.videoView).setUrl(it)
            }
        } else {
            findViewById<ExoVideoView>(R.id.videoView).setUrl(mVideoUrl)
        }
        val controller = MyVideoController(this)
        controller.addDefaultControlComponent("", false)
        findViewById<ExoVideoView>(R.id.videoView).setVideoController(controller)
        findViewById<ExoVideoView>(R.id.videoView).start()
    }


    override fun onResume() {
        super.onResume()
        // The safe call tolerates a null lookup, for example if the layout never inflated the
        // player.
        findViewById<ExoVideoView>(R.id.videoView)?.resume()
    }

    override fun onPause() {
        super.onPause()
        findViewById<ExoVideoView>(R.id.videoView)?.pause()
    }

    override fun onDestroy() {
        super.onDestroy()
        findViewById<ExoVideoView>(R.id.videoView)?.release()
    }

    override fun onBackPressed() {
        val exoVideoView = findViewById<ExoVideoView>(R.id.videoView)
        // If the player does not consume the key, or the view is missing, default back handling
        // runs.
        if (exoVideoView?.onBackPressed() != true) super.onBackPressed()
    }

}
