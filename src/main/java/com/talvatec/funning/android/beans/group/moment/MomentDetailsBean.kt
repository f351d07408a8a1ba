/*
 * Holds one moment's details as Gson reads them from JSON, with each property bound to its key
 * through @SerializedName. The nested Pusher type receives the object under the "pusher" key, so
 * one parse fills both classes. Values such as myPraise or redStatus stay raw Ints, and files and
 * labels stay single Strings; these classes do no further decoding.
 */
package com.talvatec.funning.android.beans.group.moment

import com.google.gson.annotations.SerializedName

data class MomentDetailsBean(
    @SerializedName("authStatus")
    val authStatus: Int,
    @SerializedName("content")
    val content: String,
    @SerializedName("cover")
    val cover: String,
    @SerializedName("createTime")
    val createTime: String,
    @SerializedName("duration")
    val duration: Int,
    @SerializedName("files")
    val files: String,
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
    val myPraise: Int,
    @SerializedName("position")
    val position: String,
    @SerializedName("praiseCount")
    val praiseCount: Int,
    @SerializedName("pusher")
    val pusher: Pusher,
    @SerializedName("redId")
    val redId: String,
    @SerializedName("redOpenStatus")
    val redOpenStatus: Int,
    @SerializedName("redStatus")
    val redStatus: Int,
    @SerializedName("shortTime")
    val shortTime: String,
    @SerializedName("type")
    val type: Int,
    @SerializedName("visible")
    val visible: Int
) {
    /**
     * Filled from the JSON object under the outer "pusher" key; its own "id" key is read
     * separately from the moment's "id".
     */
    data class Pusher(
        @SerializedName("avatar")
        val avatar: String,
        @SerializedName("code")
        val code: String,
        @SerializedName("friendsAlias")
        val friendsAlias: String,
        @SerializedName("gender")
        val gender: Int,
        @SerializedName("groupAlias")
        val groupAlias: String,
        @SerializedName("id")
        val id: String,
        @SerializedName("nickName")
        val nickName: String,
        @SerializedName("roles")
        val roles: Int
    )
}
