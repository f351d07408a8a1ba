/*
 * Holds one group's details as Gson reads them from JSON by the @SerializedName keys, and copies
 * them into a DbGroupInfo entity for the local database. The conversion mostly copies fields one
 * to one under new names, and derives the stored group type from isCreate, isMain and groupParent.
 */
package com.talvatec.funning.android.beans.group.info

import android.text.TextUtils
import com.google.gson.annotations.SerializedName
import com.talvatec.funning.android.db.model.DbGroupInfo

data class GroupInfoBean(
        @SerializedName("memberCount")
        val memberCount: Int,

        @SerializedName("groupAvatar")
        val groupAvatar: String,

        @SerializedName("groupName")
        val groupName: String,

        @SerializedName("groupNum")
        val groupNum: String,

        @SerializedName("groupParent")
        val groupParent: String,

        @SerializedName("groupQrCode")
        val groupQrCode: String,

        @SerializedName("groupId")
        val groupId: String,

        @SerializedName("introduce")
        val introduce: String,

        @SerializedName("isCreate")
        val isCreate: Int,

        @SerializedName("isMain")
        val isMain: Int,

        @SerializedName("roles")
        val roles: Int,

        @SerializedName("owner")
        val owner: String,

        @SerializedName("subGroupCount")
        val subGroupCount: Int,

        @SerializedName("groupNotice")
        val groupNotice: String,

        @SerializedName("helloTxt")
        val helloTxt: String,

        @SerializedName("address")
        val address: String,

        @SerializedName("groupTypeName")
        val categoryName: String,

        @SerializedName("labels")
        val labels: String,

        @SerializedName("isAddFriend")
        val isAddFriend: Int,

        @SerializedName("isPublic")
        val isPublic: Int
) {
    //转换成数据库群组信息实体类
    fun convertToDbGroupInfo(): DbGroupInfo {
        // Renamed fields: groupNum is stored as the group code, groupAvatar as the icon and
        // introduce as the description.
        val dbGroupInfo = DbGroupInfo()
        dbGroupInfo.setGroupId(groupId)
        dbGroupInfo.setGroupCode(groupNum)
        dbGroupInfo.setGroupName(groupName)
        dbGroupInfo.setGroupIcon(groupAvatar)
        dbGroupInfo.setGroupDesc(introduce)

        dbGroupInfo.setMemberCount(memberCount)

        dbGroupInfo.setGroupOwner(owner)

        dbGroupInfo.setQrCodeUrl(groupQrCode)

        dbGroupInfo.setGroupRoles(roles)

        //自己创建的群是3；非主群且有父群是2，此时parentGroup就有值了；其余是1
        if (isCreate == 0) {
            // Example: isCreate 0, isMain 0 and groupParent "g1" give type 2 with mainId "g1".
            // With isMain 1 the type is 1 even if a parent is set. Any nonzero isCreate gives 3.
            if (isMain == 0 && !TextUtils.isEmpty(groupParent)) {
                dbGroupInfo.setGroupType(2)
                dbGroupInfo.setMainId(groupParent)
            } else {
                dbGroupInfo.setGroupType(1)
            }
        } else {
            dbGroupInfo.setGroupType(3)
        }

        dbGroupInfo.setSubGroupCount(subGroupCount)

        //ParentGroup跟主群没有区别的
        if (!TextUtils.isEmpty(groupParent)) {
            // TextUtils.isEmpty is true for null or zero length. mainId is set whenever a parent
            // exists, for types 1 and 3 too, so the setMainId call above only writes the same
            // value again.
            dbGroupInfo.setMainId(groupParent)
        }

        dbGroupInfo.setWelcomeText(helloTxt)

        dbGroupInfo.setGroupNotice(groupNotice)

        dbGroupInfo.setAddress(address)
        // categoryName is filled from the JSON key groupTypeName.
        dbGroupInfo.setCategoryName(categoryName)
        dbGroupInfo.setLabels(labels)

        // These int flags are passed through unchanged.
        dbGroupInfo.setIsAddFriend(isAddFriend)
        dbGroupInfo.setIsPublic(isPublic)

        return dbGroupInfo
    }
}
