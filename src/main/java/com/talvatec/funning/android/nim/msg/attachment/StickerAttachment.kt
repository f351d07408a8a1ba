/*
 * Carries a sticker's text and code, reading both from a JSONObject and writing them back under
 * the same two keys.
 */
package com.talvatec.funning.android.nim.msg.attachment

import org.json.JSONObject

/**
 * 表情的消息体
 */
class StickerAttachment : NimCusAttachment(1) {

    var text = ""
    var code = ""

    override fun parseData(dataJson: JSONObject) {
        text = dataJson.getString(KEY_TEXT)
        code = dataJson.getString(KEY_CODE)
    }

    override fun packData(): JSONObject {
        val data = JSONObject()
        // A failed put is printed, and the partly filled object is still returned.
        try {
            data.put(KEY_TEXT, text)
            data.put(KEY_CODE, code)
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return data
    }

    companion object {
        const val KEY_TEXT = "text"
        const val KEY_CODE = "code"
    }
}
