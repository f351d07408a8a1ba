/*
 * Holds a friend request as a FRIEND_APPLY custom message: the applicant's id, nickname and
 * avatar, a message, and how they added. parseData reads these and packData writes them under the
 * same five keys.
 */
package com.talvatec.funning.android.nim.msg.attachment

import org.json.JSONException
import org.json.JSONObject

class FriendApplyAttachment :  NimCusAttachment(CusMsgType.FRIEND_APPLY) {
    // 用户id
    var userId: String? = null

    // 用户昵称
    var nickname: String? = null

    // 用户头像
    var avatar: String? = null

    // 留言
    var leaveMsg: String? = ""

    // 添加渠道
    var addWay: String? = ""

    companion object {
        // 用户id
        const val KEY_USER_ID = "user_id"

        // 用户昵称
        const val KEY_NICKNAME = "nickname"

        // 用户头像
        const val KEY_AVATAR = "avatar"

        // 留言
        const val KEY_LEAVE_MSG = "leave_msg"

        // 添加渠道
        const val KEY_ADD_WAY = "add_way"
    }

    @Throws(JSONException::class)
    override fun parseData(dataJson: JSONObject) {
        // Every key must be present, because getString throws JSONException on the first missing
        // one.
        userId = dataJson.getString(KEY_USER_ID)
        nickname = dataJson.getString(KEY_NICKNAME)
        avatar = dataJson.getString(KEY_AVATAR)
        leaveMsg = dataJson.getString(KEY_LEAVE_MSG)
        addWay = dataJson.getString(KEY_ADD_WAY)
    }

    override fun packData(): JSONObject {
        val data = JSONObject()
        try {
            // userId, nickname and avatar default to null, and put with a null value leaves that
            // key out, so parsing such a packed object throws at that key.
            data.put(KEY_USER_ID, userId)
            data.put(KEY_NICKNAME, nickname)
            data.put(KEY_AVATAR, avatar)
            data.put(KEY_LEAVE_MSG, leaveMsg)
            data.put(KEY_ADD_WAY, addWay)
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return data
    }
}
