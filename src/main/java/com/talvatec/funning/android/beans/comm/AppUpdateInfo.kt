/*
 * Holds app update details that Gson reads, with each property bound to the JSON key of the same
 * name; isOpenAd and updateType stay raw integers that this class never interprets.
 */
package com.talvatec.funning.android.beans.comm

import com.google.gson.annotations.SerializedName

data class AppUpdateInfo(
        @SerializedName("lastVersionName")
        val lastVersionName: String,
        @SerializedName("lastVersionCode")
        val lastVersionCode: Long,
        @SerializedName("isOpenAd")
        val isOpenAd: Int,
        @SerializedName("downloadUrl")
        val downloadUrl: String,
        @SerializedName("updateContent")
        val updateContent: String,
        @SerializedName("updateType")
        val updateType: Int
)
