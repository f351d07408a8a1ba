/*
 * Holds one parsed friend application as a leaf node of the application tree and can turn the
 * sender's details into a new DbFriendInfo record.
 */
package com.talvatec.funning.android.beans.friend

import android.text.TextUtils

import com.chad.library.adapter.base.entity.node.BaseNode
import com.google.gson.annotations.SerializedName
import com.talvatec.funning.android.db.model.DbFriendInfo

import java.io.Serializable

data class FriendApplyInfoItemBean(

    @SerializedName("addType") val addType: Int,
    @SerializedName("authMsg") val authMsg: String,
    @SerializedName("avatar") val avatar: String,
    @SerializedName("address") val address: String,
    @SerializedName("code") val code: String,
    @SerializedName("createTime") val createTime: Long,  // 创建时间
    @SerializedName("userId") val fromUser: String,
    @SerializedName("gender") val gender: Int,
    @SerializedName("id") val id: String,
    @SerializedName("nickName") val nickName: String,
    @SerializedName("nameAlias") val nameAlias: String,
    @SerializedName("sign") val sign: String,

) : BaseNode(), Serializable {

    /**
     * Unlike the add-command mapping, this copies createTime and leaves verifiedType unset, so
     * DbFriendInfo keeps its default.
     */
    fun convertToDbFriend(): DbFriendInfo {
        val info = DbFriendInfo()
        info.userId = fromUser
        // A null or empty alias or address is skipped, so DbFriendInfo keeps its defaults for
        // remarks and address.
        if (!TextUtils.isEmpty(nameAlias)) {
            info.remarks = nameAlias
        }
        info.nickname = nickName
        info.code = code
        info.avatar = avatar
        if (!TextUtils.isEmpty(address)) {
            info.address = address
        }
        info.sourceType = addType
        info.signature = sign
        info.gender = gender
        info.createTime = createTime

        return info
    }

    /**
     * Always null, so each application is a leaf with no children.
     */
    override val childNode: MutableList<BaseNode>? get() = null


}
