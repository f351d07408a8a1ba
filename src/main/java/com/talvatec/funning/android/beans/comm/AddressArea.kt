package com.talvatec.funning.android.beans.comm

import com.google.gson.annotations.SerializedName

/**
 * 地址 区/县
 */
data class AddressArea(
        @SerializedName("code")
        val code : String,
        @SerializedName("name")
        val name : String
)
