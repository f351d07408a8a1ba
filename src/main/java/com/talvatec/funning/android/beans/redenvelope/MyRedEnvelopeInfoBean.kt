/*
 * Immutable per-user record of send, open and luck figures that Gson reads from same-named JSON
 * keys.
 */
package com.talvatec.funning.android.beans.redenvelope

import com.google.gson.annotations.SerializedName

/**
 * Send and open totals stay strings, while the three counts are Int.
 */
data class MyRedEnvelopeInfoBean(
    @SerializedName("userId")
    val userId: String,
    @SerializedName("nickName")
    val nickName: String,
    @SerializedName("avatar")
    val avatar: String,
    @SerializedName("sendCount")
    val sendCount: Int,
    @SerializedName("sendTotal")
    val sendTotal: String,
    @SerializedName("openCount")
    val openCount: Int,
    @SerializedName("openTotal")
    val openTotal: String,
    @SerializedName("luckCount")
    val luckCount: Int
)
