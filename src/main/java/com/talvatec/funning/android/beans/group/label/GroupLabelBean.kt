/*
 * Gson model for one group label, read from JSON "id" and "name".
 */
package com.talvatec.funning.android.beans.group.label

import com.google.gson.annotations.SerializedName

data class GroupLabelBean(
    @SerializedName("id")
    val id: String,
    @SerializedName("name")
    val name: String
)
