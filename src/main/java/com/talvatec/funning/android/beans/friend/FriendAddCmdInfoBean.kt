/*
 * Carries the add-friend payload that Gson fills from the JSON keys named in each @SerializedName,
 * and copies it field by field onto a new DbFriendInfo record.
 */
package com.talvatec.funning.android.beans.friend

import android.text.TextUtils

import com.google.gson.annotations.SerializedName
import com.talvatec.funning.android.db.model.DbFriendInfo

//添加好友自定义透传消息
data class FriendAddCmdInfoBean(

    @SerializedName("address") val address: String,
    @SerializedName("avatar") val avatar: String,
    @SerializedName("gender") val gender: Int,
    @SerializedName("isAuth") val isAuth: Int,
    @SerializedName("nameAlias") val nameAlias: String,
    @SerializedName("nickName") val nickName: String,
    @SerializedName("sign") val sign: String,
    @SerializedName("userCode") val userCode: String,
    @SerializedName("userId") val userId: String,
    @SerializedName("addType") val addType: Int


) {

    fun convertToDbFriend(): DbFriendInfo {
        val info = DbFriendInfo()
        info.userId = userId
        // A null or empty alias or address is skipped, so DbFriendInfo keeps its own default for
        // remarks and address.
        if (!TextUtils.isEmpty(nameAlias)) {
            info.remarks = nameAlias
        }
        info.nickname = nickName
        info.code = userCode
        info.avatar = avatar
        if (!TextUtils.isEmpty(address)) {
            info.address = address
        }
        // addType becomes sourceType, isAuth becomes verifiedType, and userCode becomes code.
        info.sourceType = addType
        info.signature = sign
        info.gender = gender
        info.verifiedType = isAuth

        return info
    }
}
