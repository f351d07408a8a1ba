package com.talvatec.funning.android.beans.comm

import com.google.gson.Gson
import com.google.gson.annotations.SerializedName
import com.google.gson.reflect.TypeToken

/**
 * 专属红包的领取人, one entry of the JSON array [{"userId":…,"avatar":…}] the sender attaches.
 */
class SelectUserBean(
    @SerializedName("userId")
    val userId: String,
    @SerializedName("avatar")
    val avatar: String
) {
    companion object {
        /** Throws JsonSyntaxException on malformed JSON; a blank string gives an empty list. */
        fun arrayToList(json: String): List<SelectUserBean> {
            return Gson().fromJson<List<SelectUserBean>>(json, object : TypeToken<List<SelectUserBean>>() {}.type)
                ?: emptyList()
        }
    }
}
