/*
 * Gson-mapped response holding a count, one ZfbInfoBean, and the card list read from the data key.
 */
package com.talvatec.funning.android.beans.bankcard

import com.google.gson.annotations.SerializedName

import java.util.ArrayList

data class BankcardBean(

    @SerializedName("count")
    val count: Int,
    @SerializedName("zfbInfo")
    val zfbInfo: ZfbInfoBean,
    @SerializedName("data")
    val bankcardList: ArrayList<BankcardListBean>
)
