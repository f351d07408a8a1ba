/*
 * Wraps a single avatar string that Gson fills from JSON key avatar.
 */
package com.talvatec.funning.android.beans.radio

import com.google.gson.annotations.SerializedName

data class RadioUserInfoBean(
    @SerializedName("avatar")
    val avatar: String
)
