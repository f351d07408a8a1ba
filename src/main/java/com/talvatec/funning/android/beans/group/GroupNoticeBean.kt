/*
 * Holds a group notice's author avatar, nickname and content as parsed from JSON. The JSON key
 * createTime lands in the property named time.
 */
package com.talvatec.funning.android.beans.group

import com.google.gson.annotations.SerializedName

data class GroupNoticeBean(
    @SerializedName("avatar")
    val avatar: String,
    @SerializedName("nickName")
    val nickName: String,
    @SerializedName("createTime")
    val time: String,
    @SerializedName("content")
    val content: String
)
