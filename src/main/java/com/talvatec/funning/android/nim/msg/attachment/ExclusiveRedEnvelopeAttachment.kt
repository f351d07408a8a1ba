/*
 * Models an exclusive red envelope message. parseData reads six string fields from the data
 * object, packData writes them back under the same keys, and convertChatRedEnvelopeInfo copies
 * them into the chat page's ChatRedEnvelopeInfo. helloMsg starts as a string resource, so a
 * locally built envelope has a greeting before any parse replaces it.
 */
package com.talvatec.funning.android.nim.msg.attachment

import com.talvatec.funning.android.R
import com.talvatec.funning.android.beans.chat.ChatRedEnvelopeInfo
import com.talvatec.funning.android.utils.HLog
import com.talvatec.funning.android.utils.UITools

import org.json.JSONException
import org.json.JSONObject

/**
 * 专属红包
 */
class ExclusiveRedEnvelopeAttachment : NimCusAttachment(CusMsgType.EXCLUSIVE_RED_ENVELOPE) {

    // 红包id
    var redEnvelopeId:String = ""

    // 助记语
    var helloMsg:String = UITools.getString(R.string.red_envelop_default_text)

    // 发送人id
    var senderId:String = ""

    // 发送人昵称
    var senderName:String = ""

    // 发送人头像
    var senderAvatar:String = ""

    // 获得红包的用户jsonarray
    var userArrayJson:String = ""

    companion object{

        // 红包id
        const val KEY_RED_ENVELOPE_ID:String = "redEnvelope_id"

        // 助记语
        const val KEY_HELLO_MSG:String = "hello_message"

        // 发送人id
        const val KEY_SENDER_ID:String = "sender_id"

        // 发送人昵称
        const val KEY_SENDER_NAME:String = "sender_name"

        // 发送人头像
        const val KEY_SENDER_AVATAR:String = "sender_avatar"

        // 获得红包的用户json
        const val KEY_USER_JSON:String = "user_array_json"

    }

    @Throws(JSONException::class)
    override fun parseData(dataJson: JSONObject) {
        // Logs the raw data before any field is read, so the content still reaches the log when a
        // later getString throws on a missing key.
        HLog.i("$tag   红包内容:   $dataJson")
        redEnvelopeId = dataJson.getString(KEY_RED_ENVELOPE_ID)
        helloMsg = dataJson.getString(KEY_HELLO_MSG)
        senderId = dataJson.getString(KEY_SENDER_ID)
        senderName = dataJson.getString(KEY_SENDER_NAME)
        senderAvatar = dataJson.getString(KEY_SENDER_AVATAR)
        // Kept as a plain string that holds a JSON array; it is neither parsed nor checked here.
        userArrayJson = dataJson.getString(KEY_USER_JSON)
    }

    override fun packData(): JSONObject {
        val body = JSONObject()
        body.put(KEY_RED_ENVELOPE_ID, redEnvelopeId)
        body.put(KEY_HELLO_MSG, helloMsg)
        body.put(KEY_SENDER_ID, senderId)
        body.put(KEY_SENDER_NAME, senderName)
        body.put(KEY_SENDER_AVATAR, senderAvatar)
        body.put(KEY_USER_JSON, userArrayJson)
        return body
    }

    /**
     * 封装成聊天页面标准对象
     */
    fun convertChatRedEnvelopeInfo():ChatRedEnvelopeInfo{
        val info = ChatRedEnvelopeInfo()
        // Only the id, greeting and three sender fields are copied; userArrayJson is not carried
        // into the info object.
        info.redEnvelopeId = redEnvelopeId
        info.helloMsg = helloMsg
        info.senderId = senderId
        info.senderName = senderName
        info.senderAvatar = senderAvatar
        // 2 表示专属红包
        info.redEnvelopeSendType = 2
        return info
    }
}
