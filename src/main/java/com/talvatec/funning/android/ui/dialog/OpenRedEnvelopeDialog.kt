/*
 * Shows a red envelope from a chat message and lets the user open it. The envelope travels in the
 * fragment arguments as JSON and is parsed back in onCreate into attachment, which initData,
 * initListener and openRedEnvelope all read. initData fills in the sender avatar, greeting and
 * name, or warns and dismisses when the envelope has no id. Tapping the open button starts a frame
 * animation and posts the envelope id to the open endpoint. The response then decides whether the
 * button image is reset.
 */
package com.talvatec.funning.android.ui.dialog

import android.graphics.drawable.AnimationDrawable
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import com.rxjava.rxlife.RxLife
import com.talvatec.funning.android.R
import com.talvatec.funning.android.UrlContract
import com.talvatec.funning.android.base.BaseDialogFragment
import com.talvatec.funning.android.db.manager.DbFriendManager
import com.talvatec.funning.android.glide.HiGlide
import com.talvatec.funning.android.http.HttpErrorUtils
import com.talvatec.funning.android.manager.SpUserManager
import com.talvatec.funning.android.nim.msg.attachment.RedEnvelopeAttachment
import com.talvatec.funning.android.nim.msg.parser.NimAttachmentParse
import com.talvatec.funning.android.utils.HiAllUtils
import com.talvatec.funning.android.utils.TipsToast
import kotlinx.android.synthetic.main.dialog_open_red_envelope.*
import rxhttp.RxHttp

class OpenRedEnvelopeDialog() : BaseDialogFragment(){

    /**
     * The envelope is kept in the arguments as its message JSON, so a dialog the system re-creates
     * keeps it.
     */
    constructor(attachment: RedEnvelopeAttachment) : this() {
        arguments = Bundle().apply { putString("attachment", attachment.toJson(false)) }
    }

    private lateinit var attachment: RedEnvelopeAttachment

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Needs the arguments written by the secondary constructor: requireArguments throws if
        // there are none, and the cast fails unless the parsed JSON is a red envelope attachment.
        attachment = NimAttachmentParse().parse(requireArguments().getString("attachment", "")) as RedEnvelopeAttachment
    }

    /**
     * Set on each tap of ivOpen and stopped by every branch of the open request's result.
     */
    private var mOpenAnimation: AnimationDrawable? = null

    fun getAttachment () : RedEnvelopeAttachment{
        return attachment
    }
    override fun initListener() {
        ivClose.setOnClickListener {
            dismiss()
        }

        ivOpen.setOnClickListener {
            ivOpen.setImageResource(R.drawable.anim_open_red_envelope)
            // The cast only holds because the resource just set is a frame animation; each tap
            // restarts it and sends a new open request.
            mOpenAnimation = ivOpen.drawable as AnimationDrawable
            mOpenAnimation?.start()

            openRedEnvelope()
        }
    }

    override fun initView(rootView: View) {
    }

    override fun initData() {
        // An envelope without an id cannot be opened, so the user gets a warning and the dialog
        // closes before any view is filled.
        if (TextUtils.isEmpty(attachment.redEnvelopeId)){
            context?.let { TipsToast.showWarning(it , "打开红包出错") }
            dismiss()
            return
        }

        HiGlide.getInstance().displayAvatar(ivAvatar , attachment.senderAvatar)
        tvRedEnvelopeDesc.text = attachment.helloMsg
        // When the current user sent it with send type 0, the name comes from the local friend
        // record for senderId, falling back to senderName; with any other send type tvName keeps
        // its layout text.
        if (attachment.senderId == SpUserManager.getInstance().userId){
            if (attachment.redEnvelopeSendType == 0){
                val info = DbFriendManager.getInstance().queryFriendInfoBlock(attachment.senderId)
                if (info != null){
                    tvName.text = getString(R.string.users_de_red_envelope , HiAllUtils.getFriendName(info))
                } else {
                    tvName.text = getString(R.string.users_de_red_envelope , attachment.senderName)
                }
            }
        } else {
            tvName.text = getString(R.string.users_de_red_envelope , attachment.senderName)
        }
    }

    private fun openRedEnvelope(){
        // The result is delivered on the main thread through RxLife bound to this dialog, so the
        // callbacks may touch views.
        RxHttp.postEncryptJson(UrlContract.RedEnvelope.OPEN)
            .add("dataId" , attachment.redEnvelopeId)
            .asResultResponse(String::class.java)
            .to(RxLife.toMain(this))
            .subscribe({response ->
                if (response.isSuccess){
                    // On success only the animation stops; the image is not reset and the dialog
                    // is not dismissed here.
                    mOpenAnimation?.stop()
                } else {
                    // A failed result and an exception both put the static button image back, so
                    // the user can tap again to retry.
                    mOpenAnimation?.stop()
                    ivOpen.setImageResource(R.drawable.selector_open_red_envelope)
                    HttpErrorUtils.handleErrorCode(response)
                }
            }, {throwable ->
                mOpenAnimation?.stop()
                HttpErrorUtils.handleException(throwable)
                ivOpen.setImageResource(R.drawable.selector_open_red_envelope)
            })
    }

    override fun setLayoutResId(): Int = R.layout.dialog_open_red_envelope
}
