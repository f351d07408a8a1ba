package com.talvatec.funning.android.beans.comm

import com.google.gson.annotations.SerializedName

import java.util.ArrayList

/**
 * 地址 市/区
 */
data class AddressCity(
        @SerializedName("areaList")
        val areaList : ArrayList<AddressArea>,
        @SerializedName("code")
        val code : String,
        @SerializedName("name")
        val name : String
)
