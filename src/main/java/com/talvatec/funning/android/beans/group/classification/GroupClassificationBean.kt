/*
 * Holds one group classification decoded from JSON by Gson, with each @SerializedName fixing the
 * JSON key that fills its property.
 */
package com.talvatec.funning.android.beans.group.classification

import com.google.gson.annotations.SerializedName

/**
 * All six properties are non-null Strings, yet Gson can still leave one null when its key is
 * absent.
 */
data class GroupClassificationBean(
    @SerializedName("btnIcon")
    val btnIcon: String,
    @SerializedName("createTime")
    val createTime: String,
    @SerializedName("icon")
    val icon: String,
    @SerializedName("id")
    val id: String,
    @SerializedName("name")
    val name: String,
    @SerializedName("selIcon")
    val selIcon: String
)
