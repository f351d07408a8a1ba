/*
 * Models one moment comment as Gson maps it from JSON, with replies nested as more comments of
 * this same type, forming a tree.
 */
package com.talvatec.funning.android.beans.group.moment

import com.google.gson.annotations.SerializedName

data class MomentCommentBean(
        @SerializedName("content") val content: String, //评论内容
        @SerializedName("createStr") val createStr: String, //时间字符串
        @SerializedName("id") val id: String, //评论id
        @SerializedName("replyList") val replyList: MutableList<MomentCommentBean>,
        @SerializedName("userAvatar") val userAvatar: String, //发表评论用户头像
        @SerializedName("userId") val userId: String, //发表评论用户
        @SerializedName("userName") val userName: String, //发表评论用户
        @SerializedName("toName") val toName: String, //回复用户

        ) {

}
