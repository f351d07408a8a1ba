package com.talvatec.funning.android.beans.user

import com.google.gson.annotations.SerializedName

/**
 * Description:
 * 用户信息
 */
data class UserInfoBean(
    @SerializedName("addType")
    val addType: Int,
    @SerializedName("avatar")
    val avatar: String,
    @SerializedName("balance")
    val balance: String,
    @SerializedName("cityCode")
    val addressCode: String,
    @SerializedName("cityName")
    val addressName: String,
    @SerializedName("code")
    val code: String,
    @SerializedName("gender")
    val gender: Int,
    @SerializedName("goldBean")
    val goldBean: Int,
    @SerializedName("id")
    val id: String,
    @SerializedName("isAuth")
    val isAuth: Int,
    @SerializedName("isEditId")
    val isChangeFunCode: Int,
    @SerializedName("isPay")
    val isSetupPayPwd: Int,
    @SerializedName("nickName")
    val nickName: String,
    @SerializedName("qrCodeUrl")
    val qrCodeUrl: String,
    @SerializedName("sign")
    val signature: String,
    @SerializedName("userStatus")
    val userStatus: Int,
    @SerializedName("verifyType")
    val verifyType: Int,
    @SerializedName("phoneNumber")
    val phoneNumber: String,
    @SerializedName("isBindWx")
    val isBindingWx: Int,
    )
