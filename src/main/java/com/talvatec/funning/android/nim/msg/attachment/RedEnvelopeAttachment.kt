/*
 * Holds a red envelope message's id, send type, greeting and sender details, and moves them
 * between fields and a JSONObject with parseData and packData over six shared keys.
 * convertChatRedEnvelopeInfo copies the same six values into a ChatRedEnvelopeInfo, and toString
 * prints them for logs.
 */
package com.talvatec.funning.android.nim.msg.attachment

import com.talvatec.funning.android.R
import com.talvatec.funning.android.beans.chat.ChatRedEnvelopeInfo
import com.talvatec.funning.android.utils.HLog
import com.talvatec.funning.android.utils.UITools
import org.json.JSONObject

/**
 * 红包的消息体
 */
class RedEnvelopeAttachment : NimCusAttachment(6) {

    var redEnvelopeId = ""
    var redEnvelopeSendType = 0
    /**
     * Starts as the localized default greeting from a string resource; parseData overwrites it
     * with the received text.
     */
    var helloMsg = UITools.getString(R.string.red_envelop_default_text)
    var senderId = ""
    var senderName = ""
    var senderAvatar = ""

    override fun parseData(dataJson: JSONObject) {
        HLog.i("${tag}   红包内容:   $dataJson")
        redEnvelopeId = dataJson.getString(KEY_RED_ENVELOPE_ID)
        // optInt yields 0 when type is missing or not numeric, while the getString calls around it
        // throw JSONException on a missing key.
        redEnvelopeSendType = dataJson.optInt(KEY_RED_ENVELOPE_TYPE)
        helloMsg = dataJson.getString(KEY_HELLO_MSG)
        senderId = dataJson.getString(KEY_SENDER_ID)
        senderName = dataJson.getString(KEY_SENDER_NAME)
        senderAvatar = dataJson.getString(KEY_SENDER_AVATAR)
    }

    override fun packData(): JSONObject {
        val data = JSONObject()
        data.put(KEY_RED_ENVELOPE_ID, redEnvelopeId)
        data.put(KEY_RED_ENVELOPE_TYPE, redEnvelopeSendType)
        data.put(KEY_HELLO_MSG, helloMsg)
        data.put(KEY_SENDER_ID, senderId)
        data.put(KEY_SENDER_NAME, senderName)
        data.put(KEY_SENDER_AVATAR, senderAvatar)
        return data
    }

    override fun toString(): String {
        return "RedEnvelopeAttachment(redEnvelopeId='$redEnvelopeId', redEnvelopeSendType=$redEnvelopeSendType, helloMsg='$helloMsg', senderId='$senderId', senderName='$senderName', senderAvatar='$senderAvatar')"
    }

    companion object {
        const val KEY_RED_ENVELOPE_ID = "redEnvelope_id"
        const val KEY_RED_ENVELOPE_TYPE = "type"
        const val KEY_HELLO_MSG = "hello_message"
        const val KEY_SENDER_ID = "sender_id"
        const val KEY_SENDER_NAME = "sender_name"
        const val KEY_SENDER_AVATAR = "sender_avatar"
    }

    /**
     * Copies each field into a new ChatRedEnvelopeInfo, so later reassignments on this attachment
     * do not reach the returned object.
     */
    fun convertChatRedEnvelopeInfo(): ChatRedEnvelopeInfo {
        val redBean = ChatRedEnvelopeInfo()
        redBean.redEnvelopeId = redEnvelopeId
        redBean.redEnvelopeSendType = redEnvelopeSendType
        redBean.helloMsg = helloMsg
        redBean.senderId = senderId
        redBean.senderName = senderName
        redBean.senderAvatar = senderAvatar
        return redBean
    }
}
