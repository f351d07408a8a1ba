/*
 * Carries a red envelope claim notice's text and the envelope's id, read from and written to a
 * JSONObject under two keys.
 */
package com.talvatec.funning.android.nim.msg.attachment

import org.json.JSONObject

/**
 * 红包领取通知的消息体
 */
class RedEnvelopeNoticeAttachment : NimCusAttachment(9) {

    var receivedText: String = ""
    var redEnvelopeId: String = ""//红包id


    override fun parseData(dataJson: JSONObject) {
        receivedText = dataJson.getString(KEY_RECEIVER_TEXT)
        redEnvelopeId = dataJson.getString(KEY_RED_ENVELOPE_ID)
    }

    override fun packData(): JSONObject {
        val data = JSONObject()
        data.put(KEY_RECEIVER_TEXT, receivedText)
        data.put(KEY_RED_ENVELOPE_ID, redEnvelopeId)
        return data
    }

    override fun toString(): String {
        return "RedEnvelopeNoticeAttachment(receivedText='$receivedText', redEnvelopeId='$redEnvelopeId')"
    }

    companion object {
        const val KEY_RECEIVER_TEXT = "receiver_text"
        /**
         * This key is spelled red_envelope_id, unlike the redEnvelope_id key in
         * RedEnvelopeAttachment, so each class reads only its own format.
         */
        const val KEY_RED_ENVELOPE_ID = "red_envelope_id"
    }
}
