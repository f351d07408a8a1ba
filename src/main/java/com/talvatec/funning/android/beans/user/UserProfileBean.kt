/*
 * Carries one user's public profile as parsed from JSON, with each property filled from the key
 * named in its SerializedName. Implementing Serializable lets the whole profile be written and
 * read back through Java serialization.
 */
package com.talvatec.funning.android.beans.user

import com.google.gson.annotations.SerializedName
import java.io.Serializable

/**
 * No property has a default, so Gson builds this without running the constructor, and a key absent
 * from the JSON leaves that non-null property null.
 */
data class UserProfileBean(
    // 用户ID
    @SerializedName("userId")
    val userId: String,

    // 用户账号
    @SerializedName("userCode")
    val userCode: String,

    // 昵称
    @SerializedName("nickName")
    val nickName: String,

    // 头像URL
    @SerializedName("avatar")
    val avatar: String,

    // 性别
    @SerializedName("gender")
    val gender: Int,

    // 个性签名
    @SerializedName("sign")
    val sign: String,

    // 是否实名认证
    @SerializedName("isAuth")
    val isAuth: Int,

    // 注册时间
    @SerializedName("createTime")
    val createTime: String,

    // 详细地址
    @SerializedName("address")
    val address: String,

    // 是否已添加为好友
    @SerializedName("isFriend")
    val isFriend: Int,

    // 昵称别名
    @SerializedName("userAlias")
    val nameAlias: String
    ) : Serializable {

    /**
     * Wraps each string value in single quotes and labels the alias by its property name,
     * nameAlias, not by its JSON key, userAlias.
     */
    override fun toString(): String {
        return "UserProfileBean(userId='$userId', userCode='$userCode', nickName='$nickName', avatar='$avatar', gender=$gender, sign='$sign', isAuth=$isAuth, createTime='$createTime', address='$address', isFriend=$isFriend, nameAlias='$nameAlias')"
    }
}
