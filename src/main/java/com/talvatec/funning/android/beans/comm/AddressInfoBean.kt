package com.talvatec.funning.android.beans.comm

import com.google.gson.annotations.SerializedName

import java.util.ArrayList

/**
 * 城市信息
 */
data class AddressInfoBean(
        @SerializedName("cityList")
        val cityList : ArrayList<AddressCity>,
        @SerializedName("code")
        val code : String,
        @SerializedName("name")
        val name : String
)
