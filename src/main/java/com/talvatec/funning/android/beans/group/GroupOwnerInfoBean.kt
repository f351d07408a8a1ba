/*
 * Gson maps the id, avatar and nickName JSON keys onto same-named properties.
 */
package com.talvatec.funning.android.beans.group

import com.google.gson.annotations.SerializedName

data class GroupOwnerInfoBean(
    @SerializedName("id")
    val id: String,
    @SerializedName("avatar")
    val avatar: String,
    @SerializedName("nickName")
    val nickName: String
)
