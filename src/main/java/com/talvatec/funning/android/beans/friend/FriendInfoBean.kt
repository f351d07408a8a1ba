/*
 * Holds a friend's profile as Gson parses it from JSON, each property bound to its key by
 * @SerializedName, and turns it into a DbFriendInfo for the local database. addType is the only
 * var, so it alone can be changed after parsing and before conversion.
 */
package com.talvatec.funning.android.beans.friend

import com.google.gson.annotations.SerializedName
import com.talvatec.funning.android.db.model.DbFriendInfo
import java.io.Serializable

data class FriendInfoBean(
    @SerializedName("addType")
    var addType: Int,
    @SerializedName("address")
    val address: String,
    @SerializedName("avatar")
    val avatar: String,
    @SerializedName("createTime")
    val createTime: String,
    @SerializedName("gender")
    val gender: Int,
    @SerializedName("isAuth")
    val isAuth: Int,
    @SerializedName("nickName")
    val nickName: String,
    @SerializedName("sign")
    val sign: String,
    @SerializedName("userAlias")
    val userAlias: String,
    @SerializedName("userCode")
    val userCode: String,
    @SerializedName("userId")
    val userId: String,
    @SerializedName("isFriend")
    val isFriend: Int
) : Serializable{

    /**
     * Builds a new DbFriendInfo on each call and copies ten fields, several under other names:
     * userCode becomes code, userAlias remarks, sign signature, isAuth verifiedType and addType
     * sourceType. createTime and isFriend are not carried over.
     */
    fun convertToDbFriend():DbFriendInfo{
        val dbFriendInfo = DbFriendInfo()
        dbFriendInfo.userId = userId
        dbFriendInfo.code = userCode
        dbFriendInfo.remarks =userAlias
        dbFriendInfo.nickname = nickName
        dbFriendInfo.avatar = avatar
        dbFriendInfo.address = address
        dbFriendInfo.gender = gender
        dbFriendInfo.signature = sign
        dbFriendInfo.verifiedType  = isAuth
        dbFriendInfo.sourceType  = addType
        return dbFriendInfo
    }
}
