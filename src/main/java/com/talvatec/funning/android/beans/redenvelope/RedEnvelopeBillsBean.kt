/*
 * Immutable record of one red-envelope bill with nine fields that Gson reads from same-named JSON
 * keys.
 */
package com.talvatec.funning.android.beans.redenvelope

import com.google.gson.annotations.SerializedName

/**
 * envelopeType and status are raw integers, and amount and createTime raw strings; nothing here
 * parses or maps them.
 */
data class RedEnvelopeBillsBean(
    @SerializedName("id")
    val id: String,
    @SerializedName("userId")
    val userId: String,
    @SerializedName("nickName")
    val nickName: String,
    @SerializedName("envelopeType")
    val envelopeType: Int,
    @SerializedName("status")
    val status: Int,
    @SerializedName("amount")
    val amount: String,
    @SerializedName("count")
    val count: Int,
    @SerializedName("createTime")
    val createTime: String,
    @SerializedName("openCount")
    val openCount: Int
)
