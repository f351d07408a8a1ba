package com.talvatec.funning.android.beans.user

import com.google.gson.annotations.SerializedName

/**
 * <pre>
 * @Description: 黑名单列表
 * </pre>
 */
data class UserBlacklistInfoBean(
    @SerializedName("address")
    val address: String,
    @SerializedName("avatar")
    val avatar: String,
    @SerializedName("gender")
    val gender: Int,
    @SerializedName("isAuth")
    val isAuth: Int,
    @SerializedName("isFriend")
    val isFriend: Int,
    @SerializedName("nameAlias")
    val nameAlias: String,
    @SerializedName("nickName")
    val nickName: String,
    @SerializedName("userCode")
    val userCode: String,
    @SerializedName("userId")
    val userId: String,
)
