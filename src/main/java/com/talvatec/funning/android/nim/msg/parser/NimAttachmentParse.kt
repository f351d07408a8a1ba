/*
 * Turns custom message JSON from the NetEase IM SDK into typed attachment objects, and builds that
 * JSON for sending. parse reads an integer code under cus_type and a nested object under cus_data.
 * It picks an attachment class by the code and lets that class fill itself from the data.
 * packDataJson writes the same two keys, so a string it builds can be read back by parse.
 */
package com.talvatec.funning.android.nim.msg.parser

import com.netease.nimlib.sdk.msg.attachment.MsgAttachment
import com.netease.nimlib.sdk.msg.attachment.MsgAttachmentParser
import com.talvatec.funning.android.nim.msg.attachment.BusinessCardAttachment
import com.talvatec.funning.android.nim.msg.attachment.ExclusiveRedEnvelopeAttachment
import com.talvatec.funning.android.nim.msg.attachment.GifImageAttachment
import com.talvatec.funning.android.nim.msg.attachment.GroupInviteAttachment
import com.talvatec.funning.android.nim.msg.attachment.NimCusAttachment
import com.talvatec.funning.android.nim.msg.attachment.NoticeAttachment
import com.talvatec.funning.android.nim.msg.attachment.PaymentMsgAttachment
import com.talvatec.funning.android.nim.msg.attachment.RedEnvelopeAttachment
import com.talvatec.funning.android.nim.msg.attachment.RedEnvelopeNoticeAttachment
import com.talvatec.funning.android.nim.msg.attachment.StickerAttachment
import com.talvatec.funning.android.nim.msg.attachment.TransferAttachment
import com.talvatec.funning.android.nim.msg.attachment.WebLinkAttachment
import com.talvatec.funning.android.utils.HLog
import org.json.JSONException
import org.json.JSONObject

/**
 * desc　　   : 网易云信 自定义消息 解析器
 */
class NimAttachmentParse : MsgAttachmentParser {

    /**
     * Returns null when cus_type is absent (default 0) or is any code not listed below. It also
     * returns null when the text is not valid JSON or lacks a cus_data object, because
     * getJSONObject throws and the catch leaves attachment null. Example:
     * {"cus_type":6,"cus_data":{...}} yields a RedEnvelopeAttachment filled from the inner object.
     */
    override fun parse(attach: String): MsgAttachment? {
        HLog.i("自定义 消息 json:  $attach")
        var attachment: NimCusAttachment? = null
        try {
            val obj = JSONObject(attach)
            val type = obj.optInt(KEY_TYPE, 0)

            val data = obj.getJSONObject(KEY_DATA)
            when (type) {
                1 -> {
                    attachment = StickerAttachment()
                }
                2 -> {
                    attachment = GifImageAttachment()
                }
                3 -> {
                    attachment = BusinessCardAttachment()
                }
                4 -> {
                    attachment = WebLinkAttachment()
                }
                5 -> {
                    attachment = GroupInviteAttachment()
                }
                6 -> {
                    attachment = RedEnvelopeAttachment()
                }
                7 -> {
                    attachment = ExclusiveRedEnvelopeAttachment()
                }
                8 -> {
                    attachment = TransferAttachment()
                }
                9 -> {
                    attachment = RedEnvelopeNoticeAttachment()
                }
                11 -> {
                    attachment = PaymentMsgAttachment()
                }
                12 -> {
                    attachment = NoticeAttachment()
                }
            }
            // The ?. call skips parsing when no code matched, so null is returned.
            attachment?.parseJson(data)
        } catch (e: JSONException) {
            e.printStackTrace()
        }
        return attachment
    }

    companion object {
        const val KEY_TYPE = "cus_type"
        const val KEY_DATA = "cus_data"

        fun packDataJson(type: Int, dataJson: JSONObject?): String {
            val obj = JSONObject()
            try {
                obj.put(KEY_TYPE, type)
                // With a null dataJson, org.json drops the key, so the packed string carries only
                // cus_type and parse would return null for it.
                obj.put(KEY_DATA, dataJson)
            } catch (e: JSONException) {
                e.printStackTrace()
            }
            return obj.toString()
        }
    }
}
