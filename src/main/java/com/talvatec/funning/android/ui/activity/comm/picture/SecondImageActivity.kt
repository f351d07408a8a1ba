/*
 * Shows the picture of one IM image message blurred at first. It becomes sharp only while the user
 * holds a finger on it, and the screen closes when the finger lifts or the countdown reaches its
 * end. initBundle stores the message uuid and index, and initData looks the message up through
 * NIMSDK and picks a local path or a remote url. onTouch and the countdown listener drive viewing
 * and closing. Both of them call updateMsgState, which posts UpdateSecondImgStatusEvent with the
 * index at most once per screen.
 */
package com.talvatec.funning.android.ui.activity.comm.picture

import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.os.Build
import android.os.Bundle
import android.text.TextUtils
import android.view.MotionEvent
import android.view.View

import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.gyf.immersionbar.ImmersionBar
import com.netease.nimlib.sdk.NIMSDK
import com.netease.nimlib.sdk.msg.attachment.ImageAttachment
import com.netease.nimlib.sdk.msg.constant.MsgTypeEnum
import com.netease.nimlib.sdk.msg.model.IMMessage
import com.talvatec.funning.android.R
import com.talvatec.funning.android.base.BaseActivity
import com.talvatec.funning.android.eventbus.msg.UpdateSecondImgStatusEvent
import com.talvatec.funning.android.ui.widget.CircleProgressbar

import java.io.File

import jp.wasabeef.glide.transformations.BlurTransformation

import kotlinx.android.synthetic.main.activity_second_image.*

import org.greenrobot.eventbus.EventBus

class SecondImageActivity : BaseActivity(), View.OnTouchListener {

    companion object {
        /**
         * Packs the uuid and index into an inner Bundle stored under the extra "bundle";
         * initBundle reads the same two keys.
         */
        fun openSecondImage(context: Context, msgUuid: String, index: Int) {
            val intent = Intent(context, SecondImageActivity::class.java)
            val bundle = Bundle()
            bundle.putString("message_uuid", msgUuid)
            bundle.putInt("index", index)
            intent.putExtra("bundle", bundle)
            context.startActivity(intent)
        }
    }

    /**
     * Holds at most the one uuid from the intent, in the list form that the message query takes.
     */
    private val msgUUidList = ArrayList<String>()
    private var mSecondImgMsg: IMMessage? = null
    private var mImageUrl: String? = null
    /**
     * The position passed back in UpdateSecondImgStatusEvent; it is -1 when the caller gave none.
     */
    private var mIndex = -1
    /**
     * Set on the first updateMsgState call, so the status event is posted at most once.
     */
    private var isUpdate = false

    override fun initImmersionBar() {
        ImmersionBar.with(this)
                .statusBarColor(R.color.black)
                .init()
    }

    override fun setLayoutResId(): Int {
        return R.layout.activity_second_image
    }

    override fun initBundle(bundle: Bundle) {
        val msgUuid = bundle.getString("message_uuid")
        mIndex = bundle.getInt("index", -1)
        // A null or empty uuid leaves the list empty, so initData then finds no message.
        if (!TextUtils.isEmpty(msgUuid)) {
            msgUUidList.add(msgUuid!!)
        }
    }

    override fun initView() {
        tvSecondImage.visibility = View.VISIBLE
        // Being long-clickable lets the view's own touch handling take ACTION_DOWN even though
        // onTouch returns false, so the later ACTION_UP still reaches this listener.
        ivPicture.isLongClickable = true
        ivPicture.setOnTouchListener(this)
        progressBar.setOutLineColor(Color.TRANSPARENT)
        progressBar.setInCircleColor(Color.parseColor("#505559"))
        progressBar.progressColor = Color.parseColor("#1BB079")
        progressBar.progressLineWidth = 5
        progressBar.progressType = CircleProgressbar.ProgressType.COUNT
        progressBar.setTimeMillis(5000)
        // The listener is registered with id 1, which onProgress checks before acting.
        progressBar.setCountdownProgressListener(1, progressListener)
    }

    override fun initData() {
        val messages = NIMSDK.getMsgService().queryMessageListByUuidBlock(msgUUidList)
        if (messages.size > 0) {
            mSecondImgMsg = messages[0]
            // Only an image message with an attachment and a remote extension sets mImageUrl;
            // otherwise it stays null.
            if (mSecondImgMsg?.msgType == MsgTypeEnum.image && mSecondImgMsg?.attachment != null && mSecondImgMsg?.remoteExtension != null) {
                val attachment =
                        mSecondImgMsg?.attachment as ImageAttachment
                // Prefers the local file when its path is non-empty and exists, and otherwise
                // falls back to the attachment's remote url.
                mImageUrl = if (!TextUtils.isEmpty(attachment.path)
                        && File(attachment.path).exists()) attachment.path else attachment.url
                // If neither source is usable, the user is warned and the screen closes before any
                // load.
                if (mImageUrl.isNullOrBlank()) {
                    showToastWarning("查看秒图失败！")
                    finish()
                    return
                }
            }
        }
        // The image stays blurred (BlurTransformation radius 20, sampling 8) until the user
        // presses it.
        Glide.with(ivPicture)
                .load(mImageUrl)
                .apply(RequestOptions.bitmapTransform(BlurTransformation(20, 8)))
                .into(ivPicture)
    }

    override fun useToolbar(): Boolean {
        return false
    }

    private val progressListener = object : CircleProgressbar.OnCountdownProgressListener {
        override fun onProgress(what: Int, progress: Int) {
            if (what == 1) {
                // Any positive progress marks the image as viewed; the isUpdate flag keeps this to
                // a single event.
                if (progress > 0) {
                    updateMsgState()
                }
                // The label counts down 4, 3, 2, 1, 0 at progress 20, 40, 60, 80 and 100. At 100
                // the countdown stops and the screen closes, using a transition from Lollipop up.
                when (progress) {
                    20 -> {
                        progressBar.setText(R.string.num_4)
                    }
                    40 -> {
                        progressBar.setText(R.string.num_3)
                    }
                    60 -> {
                        progressBar.setText(R.string.num_2)
                    }
                    80 -> {
                        progressBar.setText(R.string.num_1)
                    }
                    100 -> {
                        progressBar.setText(R.string.num_0)
                        progressBar.stop()
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                            finishAfterTransition()
                        } else {
                            finish()
                        }
                    }
                }
            }
        }
    }

    override fun onTouch(v: View, event: MotionEvent): Boolean {
        // Pressing reloads the same source without blur, hides the hint text and starts the
        // countdown.
        if (event.action == MotionEvent.ACTION_DOWN) {
            Glide.with(ivPicture)
                    .load(mImageUrl)
                    .into(ivPicture)
            tvSecondImage.visibility = View.GONE
            progressBar.visibility = View.VISIBLE
            progressBar.start()
        } else if (event.action == MotionEvent.ACTION_UP) {
            updateMsgState()
            progressBar.stop()
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                finishAfterTransition()
            } else {
                finish()
            }
        }
        // Returning false leaves the event to the view's own handling, which keeps later events of
        // the gesture arriving.
        return false
    }

    /**
     * 更新消息状态
     */
    private fun updateMsgState() {
        if (isUpdate) {
            return
        }
        isUpdate = true
        EventBus.getDefault().post(UpdateSecondImgStatusEvent(mIndex))
    }

}
