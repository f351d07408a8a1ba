/*
 * Models a JSON payload with two arrays, `list` and `best`, which Gson maps through the
 * `@SerializedName` keys. Each `list` entry also holds a mutable `type` and its own `best` list.
 */
package com.talvatec.funning.android.beans.group.course

import com.google.gson.annotations.SerializedName

data class HomeGroupCourseBean(
    @SerializedName("list") val list: List<ListBean>,
    @SerializedName("best") val best: List<Best>
) {
    /**
     * A plain class rather than a data class, so instances compare by identity. `type` has no key
     * annotation and can be reassigned after parsing.
     */
    class ListBean(
        @SerializedName("id") val id: String,
        @SerializedName("userId") val userId: String,
        @SerializedName("nickName") val nickName: String,
        @SerializedName("avatar") val avatar: String,
        @SerializedName("title") val title: String,
        @SerializedName("desc") val desc: String,
        @SerializedName("cover") val cover: String,
        @SerializedName("playNum") val playNum: Int,
        @SerializedName("createTime") val createTime: String,
        var type: Int
    ) {
        /**
         * Declared in the body, so neither constructor sets it, and it starts empty on every
         * instance.
         */
        var best: ArrayList<Best> = ArrayList()
        /**
         * Sets every field to an empty string or zero, and gives Gson a no-argument constructor to
         * build instances with.
         */
        constructor() : this("", "", "", "", "", "", "", 0, "",0)
    }

    data class Best(
        @SerializedName("id") val id: String,
        @SerializedName("userId") val userId: String,
        @SerializedName("nickName") val nickName: String,
        @SerializedName("avatar") val avatar: String,
        @SerializedName("title") val title: String,
        @SerializedName("desc") val desc: String,
        @SerializedName("cover") val cover: String,
        @SerializedName("playNum") val playNum: Int,
        @SerializedName("createTime") val createTime: String,
        @SerializedName("background") val background: String
    )
}
