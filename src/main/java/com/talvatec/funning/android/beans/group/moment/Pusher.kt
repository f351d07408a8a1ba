/*
 * Holds one person's profile as parsed by Gson, each property bound through @SerializedName to the
 * JSON key of the same name, with gender and roles read as integers.
 */
package com.talvatec.funning.android.beans.group.moment

import com.google.gson.annotations.SerializedName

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
