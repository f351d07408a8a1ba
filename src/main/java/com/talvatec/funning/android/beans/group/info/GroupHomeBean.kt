/*
 * Holds a group's home-page data as read from JSON, each property bound to a JSON key by Gson's
 * SerializedName, and implements Serializable for Java serialization. Its one method copies the
 * group id and number into a new DbGroupInfo database model.
 */
package com.talvatec.funning.android.beans.group.info

import com.google.gson.annotations.SerializedName
import com.talvatec.funning.android.beans.group.member.GroupMemberBean
import com.talvatec.funning.android.db.model.DbGroupInfo
import java.io.Serializable

data class GroupHomeBean(
    @SerializedName("addVerifyType")

    val addVerifyType: Int,

    @SerializedName("address")

    val address: String,

    @SerializedName("groupAvatar")

    val groupAvatar: String,

    @SerializedName("groupId")

    val groupId: String,

    @SerializedName("groupName")

    val groupName: String,

    @SerializedName("groupNum")

    val groupNum: String,

    @SerializedName("groupQrCode")

    val groupQrCode: String,

    @SerializedName("introduce")

    val introduce: String,

    @SerializedName("labels")

    val labels: String,

    @SerializedName("members")

    val members: ArrayList<GroupMemberBean>,

    @SerializedName("tid")

    val tid: String,

    @SerializedName("roles")

    val roles: Int,

    @SerializedName("addCharge")

    val addCharge: String,

    @SerializedName("question")

    val question: String,

    @SerializedName("typeName")
    val typeName: String,

    @SerializedName("typeBg")
    val typeBg: String,

    ) : Serializable {
    fun convertToGroupInfo(): DbGroupInfo {
        // apply sets the two properties on a fresh DbGroupInfo and returns that same object; its
        // other properties stay as its constructor leaves them.
        return DbGroupInfo().apply {
            groupId = this@GroupHomeBean.groupId
            // The value from the JSON key groupNum is stored in the model's groupCode.
            groupCode = this@GroupHomeBean.groupNum

        }
    }
}
