/*
 * Shows a course's audio files in a player screen that is tied to the shared MusicPlayer
 * singleton. initBundle reads the course id and title, initView registers this activity as the
 * player's event listener, and initData asks the presenter for the course details.
 * oGetCourseDetails stores the returned bean, fills in the group and cover views, hands the file
 * list to the player and starts playback. Player callbacks then drive the play icon, cover
 * animation, time labels and seek bar, while isDraggingProgress stops progress pushes from
 * fighting a user drag. onDestroy unregisters the listener and stops playback.
 */
package com.talvatec.funning.android.ui.activity.group.course

import android.graphics.Bitmap
import android.graphics.drawable.Drawable
import android.os.Bundle
import android.view.View
import android.widget.SeekBar

import com.bumptech.glide.Glide
import com.bumptech.glide.request.target.CustomTarget
import com.bumptech.glide.request.transition.Transition
import com.talvatec.funning.android.R
import com.talvatec.funning.android.base.BaseMvpActivity
import com.talvatec.funning.android.beans.group.course.CourseDetailsBean
import com.talvatec.funning.android.glide.HiGlide
import com.talvatec.funning.android.music.MusicInfoBean
import com.talvatec.funning.android.music.MusicPlayer
import com.talvatec.funning.android.music.OnPlayerEventListener
import com.talvatec.funning.android.music.PlayModeEnum
import com.talvatec.funning.android.ui.activity.group.GroupBusinessCardsActivity
import com.talvatec.funning.android.ui.activity.group.course.mvp.contract.CourseDetailsAtContract
import com.talvatec.funning.android.ui.activity.group.course.mvp.model.CourseDetailsAtModel
import com.talvatec.funning.android.ui.activity.group.course.mvp.presenter.CourseDetailsAtPresenter
import com.talvatec.funning.android.ui.activity.group.course.pop.CourseDetailsPopup
import com.talvatec.funning.android.utils.TimeUtils
import kotlinx.android.synthetic.main.activity_course_details.*

class CourseDetailsActivity :
        BaseMvpActivity<CourseDetailsAtModel, CourseDetailsAtContract.View, CourseDetailsAtPresenter>(),
        CourseDetailsAtContract.View, OnPlayerEventListener, SeekBar.OnSeekBarChangeListener {

    // Empty defaults let initBundle detect a missing or empty "id" or "title" extra with a single
    // isEmpty check.
    private var mCourseId: String = ""
    private var mTitle: String = ""

    override fun createPresenter(): CourseDetailsAtPresenter {
        return CourseDetailsAtPresenter(this, CourseDetailsAtModel(), this)
    }

    override fun setLayoutResId(): Int {
        return R.layout.activity_course_details
    }

    override fun initBundle(bundle: Bundle) {
        // The current empty value is passed as the fallback, so an absent key leaves the field as
        // "", and the check below catches it.
        mCourseId = bundle.getString("id", mCourseId)
        mTitle = bundle.getString("title", mTitle)
        if (mCourseId.isEmpty() || mTitle.isEmpty()) {
            showBundleError()
            finishActivity()
        }
    }

    override fun initToolBar() {
        setPageTitle(mTitle)
        showToolbarLine(false)
    }

    override fun initView() {
        initMusicPlayer()

    }

    private fun initMusicPlayer() {
        // setPlayMusicInfo shows whatever track the shared player already holds; if that is null,
        // nothing on screen changes.
        MusicPlayer.INSTANCE.init(this)
        MusicPlayer.INSTANCE.addOnPlayerEventListener(this)
        setPlayMusicInfo(MusicPlayer.INSTANCE.getPlayMusic())
    }

    override fun onDestroy() {
        // The listener is removed first so no further player callbacks reach this activity's
        // views, then playback is stopped so audio does not outlive the screen.
        MusicPlayer.INSTANCE.removeOnPlayEventListener(this)
        MusicPlayer.INSTANCE.stopPlay()
        super.onDestroy()
    }

    override fun initListener() {
        // 唱针初始动画
        coverView.initNeedle( false)
        //播放进度拖动监听
        sbPlayProgress.setOnSeekBarChangeListener(this)
        //设置播放模式
        ivPlayModel.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                // Toggles between SINGLE and LOOP only; any mode other than SINGLE switches to
                // SINGLE, and the icon is updated to match.
                if (MusicPlayer.INSTANCE.getPlayMode() === PlayModeEnum.SINGLE) {
                    MusicPlayer.INSTANCE.setPlayMode(PlayModeEnum.LOOP)
                    ivPlayModel.setImageResource(R.mipmap.ic_music_play_mode_loop)
                } else {
                    MusicPlayer.INSTANCE.setPlayMode(PlayModeEnum.SINGLE)
                    ivPlayModel.setImageResource(R.mipmap.ic_music_play_mode_single)
                }
            }
        })

        //点击跳转课程信息所属群组
        llGroup.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                // The nullable field is copied to a local val so it can be smart-cast; taps before
                // the details arrive do nothing.
                val mInfo = mCourseInfo
                if (mInfo != null) {
                    val bundle = Bundle()
                    bundle.putString("group_id", mInfo.groupId)
                    jumpTo(GroupBusinessCardsActivity::class.java, bundle)
                }
            }
        })
        //上一首
        ivPlayPre.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                // The play icon is reset before the track changes; onPlayerStart switches it back
                // to the pause icon once the new track plays.
                ivPlay.setImageResource(R.mipmap.ic_music_play_start)
                MusicPlayer.INSTANCE.playPre()
            }
        })
        ivPlay.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                // Shows the pause icon right away; onPlayerPause switches it back to the start
                // icon when the player reports a pause.
                ivPlay.setImageResource(R.mipmap.ic_music_play_pause)
                MusicPlayer.INSTANCE.playPause()
            }
        })
        //下一首
        ivPlayNext.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                ivPlay.setImageResource(R.mipmap.ic_music_play_start)
                MusicPlayer.INSTANCE.playNext()
            }
        })
        //课程列表
        ivPlayList.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                val mInfo = mCourseInfo
                if (mInfo != null) {
                    // Built only after details have loaded; choosing an item in the popup passes
                    // that MusicInfoBean to addPlayMusic.
                    val popup: CourseDetailsPopup = CourseDetailsPopup(this@CourseDetailsActivity)
                    popup.setCourseTitle(mInfo.title)
                            .setCourseList(mInfo.fileList)
                            .setOnPlayCourseListener(object : CourseDetailsPopup.OnPlayCourseListener {
                                override fun onPlayCourse(musicInfoBean: MusicInfoBean) {
                                    MusicPlayer.INSTANCE.addPlayMusic(musicInfoBean)
                                }
                            })
                            .showPopupWindow()
                }
            }
        })
    }

    override fun onProgressChanged(seekBar: SeekBar?, progress: Int, fromUser: Boolean) {
        // Fires for both user drags and onPublish updates; progress is in the same unit as the
        // MediaPlayer duration used as max in onPlayerStart.
        tvTimeStart.text = formatTime(progress.toLong())
    }

    // True while the user holds the thumb, so onPublish does not overwrite the position being
    // dragged.
    private var isDraggingProgress = false
    override fun onStartTrackingTouch(seekBar: SeekBar?) {
        if (seekBar == sbPlayProgress) {
            isDraggingProgress = true
        }
    }

    override fun onStopTrackingTouch(seekBar: SeekBar?) {
        if (seekBar === sbPlayProgress) {
            isDraggingProgress = false
            // Seeks only when a track is loaded, whether playing or paused; otherwise the bar
            // snaps back to 0.
            if (MusicPlayer.INSTANCE.isPlaying() || MusicPlayer.INSTANCE.isPausing()) {
                val progress = sbPlayProgress.progress
                MusicPlayer.INSTANCE.seekTo(progress)
            } else {
                seekBar!!.progress = 0
            }
        }
    }

    override fun onChange(music: MusicInfoBean?) {
        setPlayMusicInfo(music)
    }

    override fun onPlayerStart() {
        ivPlay.setImageResource(R.mipmap.ic_music_play_pause)
        //播放动画
        coverView.start()
        // 唱针初始位置
        coverView.initNeedle( true)
        //更新 时间总长度、 进度条总长度
        val duration = MusicPlayer.INSTANCE.getMediaPlayer().duration
        tvTimeEnd.text = formatTime(duration.toLong())
        sbPlayProgress.max = duration
    }

    override fun onPlayerPause() {
        //播放动画
        coverView.pause()
        ivPlay.setImageResource(R.mipmap.ic_music_play_start)
    }

    override fun onPublish(progress: Int) {
        // Player progress is ignored during a drag; onStopTrackingTouch seeks to the dragged value
        // instead.
        if (!isDraggingProgress) {
            sbPlayProgress.progress = progress
        }
    }

    override fun onBufferingUpdate(percent: Int) {
        //缓冲进度
        sbPlayProgress.secondaryProgress = sbPlayProgress.max * percent / 100
    }

    override fun initData() {
        // The response arrives in oGetCourseDetails, which stores it in mCourseInfo.
        getMPresenter().getCourseDetails(mCourseId)
    }

    /**
     * 设置播放音乐信息
     */
    private fun setPlayMusicInfo(music: MusicInfoBean?) {
        if (music != null) {
            // Replaces the course title set in initToolBar with the current track's name.
            setPageTitle(music.name)
            tvTimeStart.setText(R.string.default_start_time)
            tvTimeEnd.setText(R.string.default_start_time)
            //缓冲进度
            sbPlayProgress.secondaryProgress = 0
            // Restores the bar to the player's current position, so a track already under way is
            // not shown at 0.
            sbPlayProgress.progress = MusicPlayer.INSTANCE.getAudioPosition()
        }
    }

    /**
     * 设置专辑图标界面背景图片
     */
    private fun setMusicCoverBg(coverUrl: String?) {
        // Loaded as a Bitmap into a CustomTarget because coverView takes a Bitmap, not an
        // ImageView; onLoadCleared does nothing, so the last cover stays shown.
        Glide.with(this)
                .asBitmap()
                .load(coverUrl).into(object : CustomTarget<Bitmap>() {
                    override fun onResourceReady(resource: Bitmap, transition: Transition<in Bitmap>?) {
                        coverView.setCoverBitmap(resource)
                    }

                    override fun onLoadCleared(placeholder: Drawable?) {}
                })
    }

    private fun getMusicList(): List<MusicInfoBean> {
        val musicList: MutableList<MusicInfoBean> = ArrayList()
        musicList.add(MusicInfoBean("笑纳-花僮",
                "http://files.example/music/%E7%AC%91%E7%BA%B3-%E8%8A%B1%E5%83%AE.mp3",
                "http://files.example/cover/xiaona_huatong.jpeg"))
        musicList.add(MusicInfoBean("莫问归期-蒋雪儿",
                "http://files.example/music/%E8%92%8B%E9%9B%AA%E5%84%BF-%E8%8E%AB%E9%97%AE%E5%BD%92%E6%9C%9F.mp3",
                "http://files.example/cover/mowenguiqi_jiangxueer.jpeg"))
        return musicList
    }

    /**
     * 格式化时间
     */
    private fun formatTime(time: Long): String? {
        // Uses the "mm:ss" pattern for both the elapsed and the total time labels.
        return TimeUtils.formatTime("mm:ss", time)
    }

    // Null until details arrive; the group and playlist click handlers check it before acting.
    private var mCourseInfo: CourseDetailsBean? = null

    override fun oGetCourseDetails(courseDetails: CourseDetailsBean) {
        // Stored first so the click handlers can use the details as soon as they arrive.
        mCourseInfo = courseDetails

        HiGlide.getInstance().displayImage(ivGroupAvatar, courseDetails.groupAvatar)
        tvBrowseNumber.text = courseDetails.playNum.toString()
        setMusicCoverBg(courseDetails.cover)
        tvGroupName.text = courseDetails.groupName
        // The list is handed over before playPause so there is a track for playback to start on.
        MusicPlayer.INSTANCE.setMusicList(courseDetails.fileList)
        MusicPlayer.INSTANCE.playPause()
    }

}
