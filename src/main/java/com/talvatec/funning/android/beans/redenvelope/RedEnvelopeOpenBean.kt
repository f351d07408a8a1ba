package com.talvatec.funning.android.beans.redenvelope

import com.google.gson.annotations.SerializedName

/**
 * 描述: 红包开启结果
 */
data class RedEnvelopeOpenBean(
    @SerializedName("id")

    val id: String,
    @SerializedName("status")

    val status: Int
)
