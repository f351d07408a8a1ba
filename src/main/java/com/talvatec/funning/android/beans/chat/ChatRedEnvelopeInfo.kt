/*
 * Mutable holder for one red envelope's chat context, ids, sender details and greeting. It is
 * built empty and filled field by field after construction. toString prints every field and quotes
 * the string values.
 */
package com.talvatec.funning.android.beans.chat

import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum
import com.talvatec.funning.android.R
import com.talvatec.funning.android.utils.UITools

/**
 * 描述：聊天红包实体图
 */
class ChatRedEnvelopeInfo {
    /**
     * Until it is set, the session type defaults to P2P, so an instance that is never filled in
     * reads as a one-to-one chat.
     */
    var sessionType:SessionTypeEnum =SessionTypeEnum.P2P//发送红包的聊天类型，单聊或群聊
    var sessionId:String=""//聊天窗Id
    var redEnvelopeId:String=""//红包Id
    var sendMsgUuid:String=""//发送的红包消息Id
    var receivedMsgUuid:String=""//接收的红包消息Id
    var redEnvelopeSendType:Int=0//发送红包的类型，单包或拼手气红包
    /**
     * The default greeting is read from a string resource through UITools each time an instance is
     * created, so construction depends on that lookup working.
     */
    var helloMsg:String= UITools.getString(R.string.red_envelop_default_text)//发送留言
    var senderId:String=""//红包发送者Id
    var senderName:String=""//发送者昵称
    var senderAvatar:String=""//发送者头像
    var receivedUserIds:String=""//已领取红包的用户id

    override fun toString(): String {
        return "ChatRedEnvelopeInfo(sessionType=$sessionType, sessionId='$sessionId', redEnvelopeId='$redEnvelopeId', " +
                "sendMsgUuid='$sendMsgUuid', receivedMsgUuid='$receivedMsgUuid', " +
                "redEnvelopeSendType=$redEnvelopeSendType, helloMsg='$helloMsg', senderId='$senderId', " +
                "senderName='$senderName', senderAvatar='$senderAvatar', receivedUserIds='$receivedUserIds')"
    }
}
