/*
 * Holds the groupId and tid keys that Gson reads from JSON.
 */
package com.talvatec.funning.android.beans.group

import com.google.gson.annotations.SerializedName

data class CreateGroupBean(
    @SerializedName("groupId")
    val groupId: String,
    @SerializedName("tid")
    val tid: String
)
