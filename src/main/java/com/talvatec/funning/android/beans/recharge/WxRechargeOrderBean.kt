/*
 * Holds seven immutable string fields that Gson reads from same-named JSON keys, timestamp
 * included.
 */
package com.talvatec.funning.android.beans.recharge

import com.google.gson.annotations.SerializedName

/**
 * Property wxPackage takes JSON key package, since package is a reserved word in Kotlin.
 */
data class WxRechargeOrderBean(
    @SerializedName("appid")
    val appid: String,
    @SerializedName("noncestr")
    val noncestr: String,
    @SerializedName("package")
    val wxPackage: String,
    @SerializedName("partnerid")
    val partnerid: String,
    @SerializedName("prepayid")
    val prepayid: String,
    @SerializedName("sign")
    val sign: String,
    @SerializedName("timestamp")
    val timestamp: String
)
