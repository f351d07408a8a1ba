/*
 * Holds one course's details as Gson decodes them from JSON, with each @SerializedName fixing the
 * key that fills its property. The fileList entries are MusicInfoBean objects, so decoding a
 * course also maps each element of that array into that type.
 */
package com.talvatec.funning.android.beans.group.course

import com.google.gson.annotations.SerializedName
import com.talvatec.funning.android.music.MusicInfoBean

/**
 * Of the sixteen properties, only playNum and scope are Int; the others are Strings plus the
 * fileList list. The data class compares all sixteen for equality.
 */
data class CourseDetailsBean(
    @SerializedName("avatar")
    val avatar: String,
    @SerializedName("cover")
    val cover: String,
    @SerializedName("createTime")
    val createTime: String,
    @SerializedName("desc")
    val desc: String,
    @SerializedName("fileList")
    val fileList: List<MusicInfoBean>,
    @SerializedName("groupId")
    val groupId: String,
    @SerializedName("groupName")
    val groupName: String,
    @SerializedName("groupAvatar")
    val groupAvatar: String,
    @SerializedName("id")
    val id: String,
    @SerializedName("nickName")
    val nickName: String,
    @SerializedName("playNum")
    val playNum: Int,
    @SerializedName("scope")
    val scope: Int,
    @SerializedName("shortTime")
    val shortTime: String,
    @SerializedName("time")
    val time: String,
    @SerializedName("title")
    val title: String,
    @SerializedName("userId")
    val userId: String
)
