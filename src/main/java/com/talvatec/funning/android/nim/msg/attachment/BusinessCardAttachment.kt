/*
 * Carries a contact card (user id, id code, nickname and avatar URL) in a BUSINESS_CARD custom
 * message. parseData fills the four fields from the data object, and packData writes them back
 * under the same companion keys, so a packed card parses back unchanged.
 */
package com.talvatec.funning.android.nim.msg.attachment

import java.io.Serializable

import org.json.JSONException
import org.json.JSONObject

/**
 * 名片消息
 */
class BusinessCardAttachment : NimCusAttachment(CusMsgType.BUSINESS_CARD), Serializable {
    // 名片绑定的用户id
    var userId:String = ""

    // 用户id code
    var idCode: String = ""

    // 用户昵称
    var nickname: String = ""

    // 用户头像
    var avatarUrl: String = ""


    companion object{
        // 用户id
        const val KEY_USER_ID:String = "user_id"

        // 用户id code
        const val KEY_CODE:String = "id_code"

        // 用户昵称
        const val KEY_NICKNAME:String = "nickname"

        // 用户头像
        const val KEY_AVATAR_URL:String = "avatar_url"
    }

    @Throws(JSONException::class)
    override fun parseData(dataJson: JSONObject) {
        // Each getString throws JSONException on a missing key, and fields read before that key
        // keep their new values.
        userId = dataJson.getString(KEY_USER_ID)
        idCode = dataJson.getString(KEY_CODE)
        nickname = dataJson.getString(KEY_NICKNAME)
        avatarUrl = dataJson.getString(KEY_AVATAR_URL)
    }

    override fun packData(): JSONObject {
        val data = JSONObject()
        data.put(KEY_USER_ID, userId)
        data.put(KEY_CODE, idCode)
        data.put(KEY_NICKNAME, nickname)
        data.put(KEY_AVATAR_URL, avatarUrl)
        return data
    }
}
