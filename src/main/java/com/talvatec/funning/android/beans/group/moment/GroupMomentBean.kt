/*
 * Gson model of one group moment post. It joins the post's content, cover, media and labels with
 * the posting group's id, name and avatar, a nested Pusher, and praise counts. The JSON key
 * "files" maps to mediaFiles. Both media files and labels arrive as single strings, not lists.
 */
package com.talvatec.funning.android.beans.group.moment

import com.google.gson.annotations.SerializedName

/**
 * Most fields are val, but myPraise, praiseCount, redOpenStatus and redStatus are var, so those
 * four can be changed on an existing instance without copy(). Because this is a data class, equals
 * and hashCode reflect such changes.
 */
data class GroupMomentBean(
    @SerializedName("content")
    val content: String,
    @SerializedName("cover")
    val cover: String,
    @SerializedName("createTime")
    val createTime: String,
    @SerializedName("duration")
    val duration: Int,
    @SerializedName("files")
    val mediaFiles: String,
    @SerializedName("groupAvatar")
    val groupAvatar: String,
    @SerializedName("groupId")
    val groupId: String,
    @SerializedName("groupName")
    val groupName: String,
    @SerializedName("id")
    val id: String,
    @SerializedName("isRecommend")
    val isRecommend: Int,
    @SerializedName("labels")
    val labels: String,
    @SerializedName("myPraise")
    var myPraise: Int,
    @SerializedName("position")
    val position: String,
    @SerializedName("praiseCount")
    var praiseCount: Int,
    @SerializedName("pusher")
    val pusher: Pusher,
    @SerializedName("shortTime")
    val shortTime: String,
    @SerializedName("type")
    val type: Int,
    @SerializedName("visible")
    val visible: Int,
    @SerializedName("redId")
    val redId: String,
    @SerializedName("redOpenStatus")
    var redOpenStatus: Int,
    @SerializedName("redStatus")
    var redStatus: Int
)
