/*
 * Holds one group member as Gson parses it from JSON and turns it into a database record.
 * convertToDbGroupMember copies the member's fields into a new DbGroupMemberInfo and adds the
 * group id, which the JSON bean lacks. It also asks the shared DBGroupMemberManager.INSTANCE for a
 * gid. Being Serializable, the bean can also pass through Java serialization.
 */
package com.talvatec.funning.android.beans.group.member

import com.google.gson.annotations.SerializedName
import com.talvatec.funning.android.db.manager.DBGroupMemberManager
import com.talvatec.funning.android.db.model.DbGroupMemberInfo
import java.io.Serializable

data class GroupMemberBean(
    @SerializedName("avatar")
    val avatar: String,
    @SerializedName("gender")
    val gender: Int,
    @SerializedName("id")
    val id: String,
    @SerializedName("nickName")
    val nickName: String,
    @SerializedName("code")
    val code: String,
    @SerializedName("roles")
    val roles: Int
) : Serializable {

    /**
     * The caller must supply groupId, since the bean has none. The JSON id becomes userId, and gid
     * is computed from the pair of groupId and that id.
     */
    fun convertToDbGroupMember(groupId: String): DbGroupMemberInfo {
        val groupMemberInfo = DbGroupMemberInfo()
        groupMemberInfo.userId = id
        groupMemberInfo.nickname = nickName
        groupMemberInfo.avatar = avatar
        groupMemberInfo.gender = gender
        groupMemberInfo.roles = roles
        groupMemberInfo.groupId = groupId
        groupMemberInfo.setCode(code)
        groupMemberInfo.gid = DBGroupMemberManager.INSTANCE.getOnlyId(groupId, id)
        return groupMemberInfo
    }

}
