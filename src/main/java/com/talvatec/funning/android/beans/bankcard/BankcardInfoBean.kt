/*
 * Gson-mapped bank name and id pair that implements Serializable, unlike the other card beans.
 */
package com.talvatec.funning.android.beans.bankcard

import com.google.gson.annotations.SerializedName

import java.io.Serializable

data class BankcardInfoBean(

    @SerializedName("bank")
    val bank: String,
    @SerializedName("id")
    val id: String
) : Serializable
