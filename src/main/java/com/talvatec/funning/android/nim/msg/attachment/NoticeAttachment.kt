/*
 * Carries a notice message of type NOTICE_MESSAGE with an integer notice type, a key and a
 * description, read and written under three fixed JSON keys.
 */
package com.talvatec.funning.android.nim.msg.attachment

import org.json.JSONException
import org.json.JSONObject

/**
 * 通知消息
 */
class NoticeAttachment : NimCusAttachment(CusMsgType.NOTICE_MESSAGE){
    /**
     * 通知类型
     */
    var noticeType:Int = 0

    /**
     * 唯一关键字
     */
    var key:String = ""

    /**
     * 通知内容
     */
    var desc:String = ""

    companion object{
        /**
         * 通知类型
         */
        const val KEY_NOTICE_TYPE = "noticeType"

        /**
         * 唯一关键字 TAG
         */
        const val KEY_TAG = "tag"

        /**
         * 通知内容
         */
        const val KEY_DESC = "desc"
    }

    @Throws(JSONException::class)
    override fun parseData(dataJson: JSONObject) {
        // getInt throws JSONException if noticeType is missing or not numeric.
        noticeType = dataJson.getInt(KEY_NOTICE_TYPE)
        // The key field is stored under the JSON name "tag", which has nothing to do with the base
        // class's log tag property.
        key = dataJson.getString(KEY_TAG)
        desc = dataJson.getString(KEY_DESC)
    }

    override fun packData(): JSONObject? {
        val data = JSONObject()
        data.put(KEY_NOTICE_TYPE, noticeType)
        data.put(KEY_TAG, key)
        data.put(KEY_DESC, desc)
        return data
    }
}
