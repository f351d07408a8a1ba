/*
 * Keeps one pending message in a shared singleton and forwards it to chosen sessions through NIM.
 * forwardMsg or sendCollectionMessage stores the message first. forwardToSession and
 * sendCollectionMessage then show MsgSendHintPopup with this helper as its listener. The popup's
 * onSend call fans the message out, building one forward copy per receiver. The message, forward
 * type and listener live in fields of the single instance, so each new forward overwrites the one
 * before it.
 */
package com.talvatec.funning.android.helper

import android.content.Context
import android.content.Intent
import com.netease.nimlib.sdk.NIMSDK
import com.netease.nimlib.sdk.RequestCallback
import com.netease.nimlib.sdk.msg.MessageBuilder
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum
import com.netease.nimlib.sdk.msg.model.IMMessage
import com.talvatec.funning.android.beans.forward.ForwardReceiverBean
import com.talvatec.funning.android.contract.msg.MsgForwardType
import com.talvatec.funning.android.eventbus.msg.ReceivedNewMessageEvent
import com.talvatec.funning.android.listener.OnForwardMsgListener
import com.talvatec.funning.android.nim.MessageTypeHelper
import com.talvatec.funning.android.ui.activity.forward.ForwardSessionActivity
import com.talvatec.funning.android.ui.activity.forward.pop.MsgSendHintPopup
import org.greenrobot.eventbus.EventBus

/**
 * 消息转发辅助类
 */
class ForwardHelper : MsgSendHintPopup.OnMessageSendHintListener {

    companion object {
        val INSTANCE: ForwardHelper by lazy { ForwardHelper() }
    }

    /**
     * Pending message shared between the steps; while it is null, forwardToSession shows no popup
     * and onSend sends nothing.
     */
    private var mForwardMsg: IMMessage? = null
    private var mMsgForwardType: MsgForwardType = MsgForwardType.FORWARD
    /**
     * Replaced only by setOnForwardMsgListener, so every later forward notifies the same listener
     * until another one is set.
     */
    private var mListener: OnForwardMsgListener? = null

    /**
     * Returns this so the setter can be chained straight into forwardMsg or another call on
     * INSTANCE.
     */
    fun setOnForwardMsgListener(listener: OnForwardMsgListener): ForwardHelper {
        mListener = listener
        return this
    }

    /** 消息转发 */
    fun forwardMsg(context: Context, message: IMMessage?) {
        mMsgForwardType = MsgForwardType.FORWARD
        mForwardMsg = message
        context.startActivity(Intent(context, ForwardSessionActivity::class.java))
    }

    /** 消息转发至会话 */
    fun forwardToSession(context: Context, sessionList: List<ForwardReceiverBean>?) {
        mForwardMsg?.let {
            MsgSendHintPopup(context)
                .setSessionInfo(sessionList)
                .setMsgType(MessageTypeHelper.INSTANCE.getMsgShowType(it))
                .setOnMessageSendHintListener(this)
                .showPopupWindow()
        }
    }

    /** 转发收藏消息 */
    fun sendCollectionMessage(context: Context, sessionList: List<ForwardReceiverBean>?, message: IMMessage?) {
        // Unlike forwardToSession, this stores the given message itself and leaves mMsgForwardType
        // unchanged, so onSend goes by whatever type an earlier call left (FORWARD at start).
        mForwardMsg = message
        message?.let {
            MsgSendHintPopup(context)
                .setSessionInfo(sessionList)
                .setMsgType(MessageTypeHelper.INSTANCE.getMsgShowType(it))
                .setOnMessageSendHintListener(this)
                .showPopupWindow()
        }
    }

    /** 发送消息 */
    override fun onSend(sessionList: List<ForwardReceiverBean>?) {
        // A null list sends nothing; with three receivers, three separate forward messages are
        // built from the same stored message.
        sessionList?.forEach {
            if (mMsgForwardType == MsgForwardType.FORWARD) {
                toForwardMsg(it.sessionType, it.sessionId)
            }
        }
    }

    /** 消息转发 */
    private fun toForwardMsg(sessionTypeEnum: SessionTypeEnum, sessionId: String) {
        mForwardMsg?.let {
            val forwardMsg = MessageBuilder.createForwardMessage(it, sessionId, sessionTypeEnum)
            sendMsg(forwardMsg)
        }
    }

    private fun sendMsg(msg: IMMessage) {
        // The listener and ReceivedNewMessageEvent fire before sendMessage starts, so both see the
        // message even if sending later fails; the callback ignores every outcome.
        mListener?.onForward()
        EventBus.getDefault().post(ReceivedNewMessageEvent(msg))
        NIMSDK.getMsgService().sendMessage(msg, false)
            .setCallback(object : RequestCallback<Void> {
                override fun onSuccess(param: Void?) {}

                override fun onFailed(code: Int) {}

                override fun onException(exception: Throwable?) {}
            })
    }

}
