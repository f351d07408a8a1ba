/*
 * Gson-mapped card entry whose identity is its id alone; type is the only mutable field.
 */
package com.talvatec.funning.android.beans.bankcard

import com.google.gson.annotations.SerializedName

data class BankcardListBean(

    @SerializedName("account")
    val account: String,
    @SerializedName("bankIcon")
    val bankIcon: String,
    @SerializedName("bankName")
    val bankName: String,
    @SerializedName("cardType")
    val cardType: String,
    @SerializedName("id")
    val id: String,
    @SerializedName("nickName")
    val nickName: String,

    var type: Int) {


    /**
     * Entries are equal when their id strings match, whatever their type, account or other fields.
     */
    override fun equals(other: Any?): Boolean {
        return id == (other as BankcardListBean).id
    }


    /**
     * Hashes id only, which keeps hashing consistent with equals.
     */
    override fun hashCode(): Int {
        return id.hashCode()
    }
}
