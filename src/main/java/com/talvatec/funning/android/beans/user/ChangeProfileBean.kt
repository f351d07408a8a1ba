/*
 * Carries one avatar string, which Gson reads and writes under the JSON key "avatar".
 */
package com.talvatec.funning.android.beans.user

import com.google.gson.annotations.SerializedName

data class ChangeProfileBean(
    @SerializedName("avatar")
    val avatar: String,
)
