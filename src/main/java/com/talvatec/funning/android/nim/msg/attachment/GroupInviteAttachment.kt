/*
 * Represents an invitation to join a group as a GROUP_INVITE custom message, carrying the group's
 * id, name and icon and the inviter's nickname. parseData and packData use the same four keys, so
 * a packed invitation parses back to the same values.
 */
package com.talvatec.funning.android.nim.msg.attachment

import org.json.JSONException
import org.json.JSONObject

/**
 * 邀请人加入群组消息格式
 */
class GroupInviteAttachment : NimCusAttachment(CusMsgType.GROUP_INVITE) {
    // 群名称
    var groupName = ""

    // 群id
    var groupId:String = ""

    // 群图标
    var groupIcon: String = ""

    // 邀请人
    var inviterName: String = ""

    companion object {
        // 群id
        const val KEY_GROUP_ID:String = "group_id"

        // 群名称
        const val KEY_GROUP_NAME:String = "group_name"

        // 群图标
        const val KEY_GROUP_ICON: String = "group_icon"

        // 邀请人昵称
        const val KEY_INVITER_NAME:String = "inviter_name"
    }

    @Throws(JSONException::class)
    override fun parseData(dataJson: JSONObject) {
        // All four keys are required; a missing one throws JSONException after the earlier fields
        // have already been overwritten.
        groupId = dataJson.getString(KEY_GROUP_ID)
        groupName = dataJson.getString(KEY_GROUP_NAME)
        groupIcon = dataJson.getString(KEY_GROUP_ICON)
        inviterName = dataJson.getString(KEY_INVITER_NAME)
    }

    override fun packData(): JSONObject {
        val data = JSONObject()
        data.put(KEY_GROUP_NAME, groupName)
        data.put(KEY_GROUP_ID, groupId)
        data.put(KEY_GROUP_ICON, groupIcon)
        data.put(KEY_INVITER_NAME, inviterName)
        return data
    }
}
