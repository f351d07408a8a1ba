/*
 * Describes a GIF sticker message of type GIF with a caption, image id, pixel size and URL.
 * parseData and packData map these to the same five keys in both directions.
 */
package com.talvatec.funning.android.nim.msg.attachment

import org.json.JSONException
import org.json.JSONObject

/**
 * gif表情消息
 */
class GifImageAttachment : NimCusAttachment(CusMsgType.GIF) {
    // 描述
    var text: String? = null

    // gif图片id
    var imageId: String? = null

    // 宽
    var width = 0

    // 高
    var height = 0

    // gif图片url
    var imageUrl: String? = null

    companion object {
        // 描述
        const val KEY_TEXT = "text"

        // gif图片id
        const val KEY_IMAGE_ID = "image_id"

        // 宽
        const val KEY_WIDTH = "width"

        // 高
        const val KEY_HEIGHT = "height"

        // gif图片url
        const val KEY_IMAGE_URL = "image_url"
    }

    @Throws(JSONException::class)
    override fun parseData(dataJson: JSONObject) {
        text = dataJson.getString(KEY_TEXT)
        imageId = dataJson.getString(KEY_IMAGE_ID)
        // getInt accepts a JSON number or a numeric string, so either 120 or "120" gives width
        // 120; any other value throws JSONException.
        width = dataJson.getInt(KEY_WIDTH)
        height = dataJson.getInt(KEY_HEIGHT)
        imageUrl = dataJson.getString(KEY_IMAGE_URL)
    }

    override fun packData(): JSONObject {
        val data = JSONObject()
        try {
            // text, imageId and imageUrl start as null, and put drops a key whose value is null,
            // so an unset field is absent from the packed object.
            data.put(KEY_TEXT, text)
            data.put(KEY_IMAGE_ID, imageId)
            data.put(KEY_WIDTH, width)
            data.put(KEY_HEIGHT, height)
            data.put(KEY_IMAGE_URL, imageUrl)
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return data
    }
}
