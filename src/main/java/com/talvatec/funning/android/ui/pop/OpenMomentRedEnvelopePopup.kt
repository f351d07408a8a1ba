/*
 * Shows a centred red envelope dialog for a moment post and sends the request that opens it. The
 * envelope and sender details fill the views as soon as they are set, while the moment id and list
 * position are only stored and echoed back in the result event. Tapping the open image plays a
 * frame animation while the request runs. The response then updates the text, jumps to the details
 * screen or restores the button, and each successful response posts a MomentRedReceivedEvent with
 * the derived status flags.
 */
package com.talvatec.funning.android.ui.pop

import android.content.Context
import android.graphics.drawable.AnimationDrawable
import android.os.Bundle
import android.text.TextUtils
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.RelativeLayout
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import com.makeramen.roundedimageview.RoundedImageView
import com.rxjava.rxlife.RxLife
import com.talvatec.funning.android.R
import com.talvatec.funning.android.UrlContract
import com.talvatec.funning.android.base.HiBasePopup
import com.talvatec.funning.android.beans.redenvelope.RedEnvelopeOpenBean
import com.talvatec.funning.android.eventbus.group.moment.MomentRedReceivedEvent
import com.talvatec.funning.android.glide.HiGlide
import com.talvatec.funning.android.http.HttpErrorUtils
import com.talvatec.funning.android.redenvelope.RedEnvelopeStatus
import com.talvatec.funning.android.ui.activity.redenvelope.RedEnvelopeDetailsActivity
import com.talvatec.funning.android.utils.TipsToast
import com.talvatec.funning.android.utils.UITools
import me.codeboy.android.aligntextview.AlignTextView
import org.greenrobot.eventbus.EventBus
import rxhttp.RxHttp

/**
 * @description 圈子打开红包 dialog
 * */
class OpenMomentRedEnvelopePopup(context: Context) : HiBasePopup(context) {
    private val mRlBg: RelativeLayout
    private lateinit var mIvAvatar: RoundedImageView
    private lateinit var mTvSenderName: AppCompatTextView
    private lateinit var mTvRedEnvelopeDesc: AlignTextView
    private lateinit var mIvOpen: AppCompatImageView
    private lateinit var mTvViewUsers: AppCompatTextView
    private lateinit var mIvClose: AppCompatImageView

    // 打开红包的动画
    private var mOpenAnimation: AnimationDrawable? = null
    /**
     * Sent as dataId in the open request and as red_envelope_id to the details screen; setData
     * refuses to fill the views while it is empty.
     */
    private var mRedEnvelopeId: String = ""
    private var mSenderName: String = ""
    private var mSenderAvatar: String = ""
    private var mHelloText: String = ""

    private var mMomentId: String = ""
    /**
     * Stays -1 until setMomentListInfo is called, and the event carries whatever value is set
     * here, including -1.
     */
    private var mListIndex: Int = -1

    init {
        setPopupGravity(Gravity.CENTER)
        // setOutSideDismiss(false) keeps an outside tap from dismissing the dialog; the close
        // image, the users link and the open result call dismiss() instead.
        setOutSideDismiss(false)
        mRlBg = contentView.findViewById(R.id.rlBg)
        val layoutParams: ViewGroup.LayoutParams = mRlBg.layoutParams
        // Width of the root container is set in code to 72% of the screen width, giving 777 on a
        // 1080-pixel screen (777.6 truncated).
        layoutParams.width = (UITools.getScreenWidth() * 0.72).toInt()
        mRlBg.layoutParams = layoutParams
        mIvAvatar = contentView.findViewById(R.id.ivAvatar)
        mTvSenderName = contentView.findViewById(R.id.tvName)
        mTvRedEnvelopeDesc = contentView.findViewById(R.id.tvRedEnvelopeDesc)
        mIvOpen = contentView.findViewById(R.id.ivOpen)
        mTvViewUsers = contentView.findViewById(R.id.tvViewUsers)
        mIvClose = contentView.findViewById(R.id.ivClose)
        mIvClose.setOnClickListener { dismiss() }
        initView()

        mRedEnvelopeId = ""
        mSenderName = ""
        mSenderAvatar = ""
        // The greeting defaults to a string resource so the description has text even without
        // setRedEnvelopeInfo; initView above only installs click handlers and reads none of these
        // fields.
        mHelloText = context.getString(R.string.red_envelop_default_text)
        mMomentId = ""
        mListIndex = -1
    }

    fun setRedEnvelopeInfo(
        redEnvelopeId: String,
        senderName: String,
        senderAvatar: String,
        helloMsg: String
    ): OpenMomentRedEnvelopePopup {
        mRedEnvelopeId = redEnvelopeId
        mSenderName = senderName
        mSenderAvatar = senderAvatar
        mHelloText = helloMsg
        setData()
        return this
    }

    fun setMomentListInfo(
        momentId: String,
        position: Int
    ): OpenMomentRedEnvelopePopup {
        mMomentId = momentId
        mListIndex = position
        return this
    }

    private fun setData() {
        // An empty id shows a warning toast and dismisses instead of filling the views.
        if (TextUtils.isEmpty(mRedEnvelopeId)) {
            //红包id为空，提示并结束对话框
            TipsToast.showWarning(context, "打开红包出错")
            dismiss()
            return
        }
        HiGlide.getInstance().displayAvatar(mIvAvatar, mSenderAvatar)

        mTvSenderName.text = context.getString(R.string.users_de_red_envelope, mSenderName)
        mTvRedEnvelopeDesc.text = mHelloText
    }

    private fun initView() {
        mIvOpen.setOnClickListener {
            // The drawable is swapped before the cast on the next line, so the cast to
            // AnimationDrawable depends on this resource being an animation list.
            mIvOpen.setImageResource(R.drawable.anim_open_red_envelope)
            // 打开动画
            mOpenAnimation = mIvOpen.drawable as AnimationDrawable
            mOpenAnimation?.start()
            // 打开红包
            openRedEnvelope()
        }
        mTvViewUsers.setOnClickListener {
            val bundle = Bundle()
            bundle.putString("red_envelope_id", mRedEnvelopeId)
            jumpTo(RedEnvelopeDetailsActivity::class.java, bundle)
            dismiss()
        }
    }

    private fun openRedEnvelope() {
        // Posts dataId through RxHttp's encrypted JSON call; RxLife.toMain bound to mIvOpen
        // delivers the result on the main thread.
        RxHttp.postEncryptJson(UrlContract.RedEnvelope.OPEN)
            .add("dataId", mRedEnvelopeId)
            .asResultResponse(RedEnvelopeOpenBean::class.java)
            .to(RxLife.toMain(mIvOpen))
            .subscribe({ response ->
                if (response.isSuccess && response.data != null) {
                    mOpenAnimation?.stop()

                    // Both flags start at 0, so a status matching none of the cases still posts
                    // the event with 0 and 0, and the dialog stays open.
                    var futuresStatus = 0  // 0：其他 1：已领完 2：已过期
                    var isReceived = 0 //领取标志 0没有领取过 1已经领取了
                    when (response.data?.status) {
                        RedEnvelopeStatus.FINISHED -> {
                            //已领完
                            mTvRedEnvelopeDesc.text =
                                context.getString(R.string.red_envelope_finished_hint)
                            mIvOpen.visibility = View.GONE
                            futuresStatus = 1
                        }
                        RedEnvelopeStatus.EXPIRED -> {
                            //已过期
                            mTvRedEnvelopeDesc.text = context.getString(R.string.red_envelope_expire_hint)
                            mIvOpen.visibility = View.GONE
                            futuresStatus = 2
                        }
                        RedEnvelopeStatus.RECEIVED -> {
                            //领取成功，跳转到详情页
                            val bundle = Bundle()
                            bundle.putString("red_envelope_id", mRedEnvelopeId)
                            jumpTo(RedEnvelopeDetailsActivity::class.java, bundle)
                            // A received envelope leaves futuresStatus at 0, so the event carries
                            // status 0 and received 1.
                            isReceived = 1
                            dismiss()
                        }
                    }
                    EventBus.getDefault().post(
                        MomentRedReceivedEvent(
                            mMomentId, mListIndex, futuresStatus, isReceived
                        )
                    )
                } else {
                    mOpenAnimation?.stop()
                    // A failed response puts the selector drawable back on the open image so it
                    // can be tapped again.
                    mIvOpen.setImageResource(R.drawable.selector_open_red_envelope)
                    HttpErrorUtils.handleErrorCode(response)
                }
            }, { error ->
                mOpenAnimation?.stop()
                HttpErrorUtils.handleException(error)
                mIvOpen.setImageResource(R.drawable.selector_open_red_envelope)
            })
    }

    override fun onDestroy() {
        super.onDestroy()
        // Stops the frame animation in case the dialog goes away while the request is still
        // pending.
        mOpenAnimation?.stop()
    }

    override fun setLayoutResId(): Int {
        return R.layout.dialog_open_red_envelope
    }
}
