/*
 * Carries a web link card's title, description, image URL, link URL, link type and extra text, and
 * copies all six between fields and a JSONObject with matching keys in parseData and packData.
 */
package com.talvatec.funning.android.nim.msg.attachment

import org.json.JSONObject

/**
 * 网页链接的消息体
 */
class WebLinkAttachment : NimCusAttachment(4) {

    var title = ""
    var desc = ""
    var imageUrl = ""
    var linkUrl = ""
    var linkType = 0//跳转类型
    var linkExt = ""

    override fun parseData(dataJson: JSONObject) {
        title = dataJson.getString(KET_TITLE)
        desc = dataJson.getString(KET_DESC)
        imageUrl = dataJson.getString(KET_IMAGE_URL)
        linkUrl = dataJson.getString(KET_LINK_URL)
        // This is the only integer field: getInt accepts a number or a numeric string and throws
        // JSONException otherwise, just as getString does for missing keys.
        linkType = dataJson.getInt(KET_LINK_TYPE)
        linkExt = dataJson.getString(KET_LINK_EXT)
    }

    override fun packData(): JSONObject {
        val data = JSONObject()
        data.put(KET_TITLE, title)
        data.put(KET_DESC, desc)
        data.put(KET_IMAGE_URL, imageUrl)
        data.put(KET_LINK_URL, linkUrl)
        data.put(KET_LINK_TYPE, linkType)
        data.put(KET_LINK_EXT, linkExt)
        return data
    }

    companion object {
        const val KET_TITLE = "title"
        const val KET_DESC = "desc"
        const val KET_IMAGE_URL = "image_url"
        const val KET_LINK_URL = "link_url"
        const val KET_LINK_TYPE = "link_type"
        const val KET_LINK_EXT = "link_ext"
    }
}
