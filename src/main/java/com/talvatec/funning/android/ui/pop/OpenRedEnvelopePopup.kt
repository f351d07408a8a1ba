/*
 * Shows a centered popup for opening a chat red envelope. The constructor sizes the background and
 * binds the views, then initData fills in the sender and the greeting and initView wires up the
 * clicks. Tapping the open button starts a frame animation and posts the envelope id to the open
 * endpoint. The returned status updates the local message, may notify the sender, and then either
 * shows an expired or finished hint or records the receipt and opens the details screen.
 * mOpenAnimation is shared by the click handler, both response callbacks and onDestroy, and each
 * of those paths stops it.
 */
package com.talvatec.funning.android.ui.pop

import android.content.Context
import android.graphics.drawable.AnimationDrawable
import android.os.Bundle
import android.text.TextUtils
import android.view.Gravity
import android.view.View
import android.widget.RelativeLayout
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import com.makeramen.roundedimageview.RoundedImageView
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum
import com.rxjava.rxlife.RxLife
import com.talvatec.funning.android.R
import com.talvatec.funning.android.UrlContract
import com.talvatec.funning.android.base.HiBasePopup
import com.talvatec.funning.android.beans.chat.ChatRedEnvelopeInfo
import com.talvatec.funning.android.beans.redenvelope.RedEnvelopeOpenBean
import com.talvatec.funning.android.db.manager.DbFriendManager
import com.talvatec.funning.android.glide.HiGlide
import com.talvatec.funning.android.http.HttpErrorUtils
import com.talvatec.funning.android.manager.SpUserManager
import com.talvatec.funning.android.redenvelope.RedEnvelopeOpenHelper
import com.talvatec.funning.android.redenvelope.RedEnvelopeStatus
import com.talvatec.funning.android.ui.activity.redenvelope.RedEnvelopeDetailsActivity
import com.talvatec.funning.android.utils.HiAllUtils
import com.talvatec.funning.android.utils.TipsToast
import com.talvatec.funning.android.utils.UITools
import me.codeboy.android.aligntextview.AlignTextView
import rxhttp.RxHttp

/**
 * @Function:正在拆的红包
 */
class OpenRedEnvelopePopup(context: Context, val redInfo: ChatRedEnvelopeInfo) : HiBasePopup(context) {

    /**
     * Null until the first tap on the open button, then holds the drawable that the tap installed
     * on mIvOpen.
     */
    private var mOpenAnimation: AnimationDrawable? = null
    private val mRlBg : RelativeLayout
    private lateinit var mIvAvatar : RoundedImageView
    private lateinit var mTvSenderName : AppCompatTextView
    private lateinit var mTvRedEnvelopeDesc: AlignTextView
    private lateinit var mIvOpen : AppCompatImageView
    private lateinit var mTvViewUsers : AppCompatTextView
    private lateinit var mIvClose : AppCompatImageView

    init{
        setPopupGravity(Gravity.CENTER)
        // Taps outside the popup do nothing, so it closes only through the close icon, the
        // view-users link or the open flow.
        setOutSideDismiss(false)
        mRlBg = contentView.findViewById(R.id.rlBg)
        mRlBg.layoutParams.apply {
            // Sets the width to 72% of the screen, truncated. For example, 1080 px gives 777.6,
            // which becomes 777.
            width = (UITools.getScreenWidth() * 0.72).toInt()
            // Assigning the params back makes the view request a layout with the new width.
            mRlBg.layoutParams = this
        }
        mIvAvatar = contentView.findViewById(R.id.ivAvatar)
        mTvSenderName = contentView.findViewById(R.id.tvName)
        mTvRedEnvelopeDesc = contentView.findViewById(R.id.tvRedEnvelopeDesc)
        mIvOpen = contentView.findViewById(R.id.ivOpen)
        mTvViewUsers = contentView.findViewById(R.id.tvViewUsers)
        mIvClose = contentView.findViewById(R.id.ivClose)
        mIvClose.setOnClickListener{ dismiss() }
        // initData runs first and may call dismiss, but init keeps going, so initView still
        // attaches its listeners.
        initData()
        initView()

    }


    override fun setLayoutResId(): Int  = R.layout.dialog_open_red_envelope


    private fun initData(){
        // Without an envelope id nothing can be opened, so the popup warns, closes and skips
        // filling the views.
        if(TextUtils.isEmpty(redInfo.redEnvelopeId)){
            TipsToast.showWarning(context,"打开红包出错")
            dismiss()
            return
        }
        HiGlide.getInstance().displayAvatar(mIvAvatar,redInfo.senderAvatar)

        // The user's own envelope shows the name stored in redInfo.
        if (redInfo.senderId == SpUserManager.getInstance().userId) {
            mTvSenderName.text = context.getString(R.string.users_de_red_envelope, redInfo.senderName)
        }else{
            // For send type 0, a saved friend's display name is preferred and senderName is the
            // fallback. Other send types from other users keep the name text from the layout.
            if(redInfo.redEnvelopeSendType == 0){
                val friend = DbFriendManager.getInstance().queryFriendInfoBlock(redInfo.senderId)
                if(friend != null){
                    mTvSenderName.text = context.getString(
                        R.string.users_de_red_envelope, HiAllUtils.getFriendName(
                            friend
                        ))
                }else{
                    mTvSenderName.text = context.getString(R.string.users_de_red_envelope, redInfo.senderName)
                }
            }
        }

        mTvRedEnvelopeDesc.text = redInfo.helloMsg
        //红包仅指定人可领
        if (redInfo.redEnvelopeSendType == 2 && redInfo.receivedUserIds.isNotEmpty()) {
            // Only a type 2 envelope with a non-empty recipient list is restricted. If the current
            // user is not in the list, the open button is hidden and the greeting is replaced by
            // the restriction notice.
            if (!redInfo.receivedUserIds.contains(SpUserManager.getInstance().userId)) {
                mIvOpen.visibility = View.GONE
                mTvRedEnvelopeDesc.text = context.getString(R.string.exclusive_red_envelope_limit_received_user)
            }
        }
    }

    private fun initView(){
        // Type 0 envelopes hide the link to the list of users who received the envelope.
        if (redInfo.redEnvelopeSendType == 0) {
            mTvViewUsers.visibility = View.GONE
        }

        mIvOpen.setOnClickListener { _ ->
            mIvOpen.setImageResource(R.drawable.anim_open_red_envelope)
            // The cast relies on that resource inflating to an AnimationDrawable. Each tap
            // installs and starts a new instance.
            mOpenAnimation = mIvOpen.drawable as AnimationDrawable
            mOpenAnimation?.start()
            openRedEnvelope()
        }
        mTvViewUsers.setOnClickListener {
            val bundle = Bundle().apply {
                putString("red_envelope_id",redInfo.redEnvelopeId)
            }
            // The details screen receives the envelope id under the "red_envelope_id" key.
            jumpTo(RedEnvelopeDetailsActivity::class.java,bundle)
            dismiss()
        }
    }

    private fun openRedEnvelope(){
        // The id is sent as "dataId". RxLife.toMain delivers both callbacks on the main thread and
        // ties the subscription to mIvOpen.
        RxHttp.postEncryptJson(UrlContract.RedEnvelope.OPEN)
            .add("dataId",redInfo.redEnvelopeId)
            .asResultResponse(RedEnvelopeOpenBean::class.java)
            .to(RxLife .toMain(mIvOpen))
            .subscribe({response ->
                if(response.isSuccess && response.data != null){
                    //修改本地红包状态
                    RedEnvelopeOpenHelper.getInstance().changeMyRedEnvelopeMsgStatus(redInfo,response.data.status)
                    //发送已领取的通知消息
                    if (redInfo.senderId != SpUserManager.getInstance().userId && redInfo.sendMsgUuid.isNotEmpty()) {
                        // In a P2P chat the current user's id is sent as the session id, while
                        // other session types keep redInfo.sessionId. The command goes out only
                        // when someone else sent the envelope and sendMsgUuid is set.
                        var sessionId = redInfo.sessionId
                        if (redInfo.sessionType == SessionTypeEnum.P2P) {
                            sessionId = SpUserManager.getInstance().userId;
                        }
                        RedEnvelopeOpenHelper.getInstance().sendRedEnvelopeReceivedCmdMsg(
                            redInfo.senderId, sessionId,
                            redInfo.redEnvelopeSendType, redInfo.sendMsgUuid,
                            redInfo.redEnvelopeId, response.data.status
                        )
                    }
                    mOpenAnimation?.stop()
                    // A status other than these three leaves the popup open with the animation
                    // stopped.
                    when(response.data.status){
                        RedEnvelopeStatus.EXPIRED ->{ // 已过期
                            mTvRedEnvelopeDesc.text = context.getString(R.string.red_envelope_expire_hint)
                            mIvOpen.visibility = View.GONE
                        }
                        RedEnvelopeStatus.FINISHED ->{ // 已经被抢完
                            mTvRedEnvelopeDesc.text = context.getString(R.string.red_envelope_finished_hint)
                            mIvOpen.visibility = View.GONE

                        }
                        RedEnvelopeStatus.RECEIVED ->{// 成功领取
                            //在自己帐号上插入一条红包已领取通知
                            RedEnvelopeOpenHelper.getInstance().insertReceivedNoticeMsg(redInfo)
                            //跳转到明细界面
                            val bundle = Bundle().apply {
                                putString("red_envelope_id",redInfo.redEnvelopeId)
                            }
                            jumpTo(RedEnvelopeDetailsActivity::class.java,bundle)
                            dismiss()
                        }
                    }
                }else{
                    mOpenAnimation?.stop()
                    // Restores the tappable image so the user can try again after a failed
                    // response.
                    mIvOpen.setImageResource(R.drawable.selector_open_red_envelope)
                    HttpErrorUtils.handleErrorCode(response)
                }
            },{ e ->
                mOpenAnimation?.stop()
                HttpErrorUtils.handleException(e)
                // A network or parsing error gets the same reset as a failed response.
                mIvOpen.setImageResource(R.drawable.selector_open_red_envelope)
            })
    }

    override fun onDestroy() {
        super.onDestroy()
        // Stops an animation that may still be running if the popup is destroyed while the request
        // is pending.
        mOpenAnimation?.stop()
    }


}
