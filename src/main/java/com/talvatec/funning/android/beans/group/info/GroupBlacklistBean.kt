/*
 * Holds one group blacklist entry as Gson reads it, with each property bound to its JSON key; as a
 * data class, entries compare by value.
 */
package com.talvatec.funning.android.beans.group.info

import com.google.gson.annotations.SerializedName

data class GroupBlacklistBean(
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
