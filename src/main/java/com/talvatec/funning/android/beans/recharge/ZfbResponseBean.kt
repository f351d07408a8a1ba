/*
 * Holds two response strings; success means resultStatus converts to the integer 9000.
 */
package com.talvatec.funning.android.beans.recharge

import com.google.gson.annotations.SerializedName
import com.talvatec.funning.android.utils.StringUtils

data class ZfbResponseBean(
    @SerializedName("memo")
    val memo: String,
    @SerializedName("resultStatus")
    val resultStatus: String
) {
    fun isSuccess(): Boolean = StringUtils.strToInt(resultStatus) == 9000

    /**
     * Property view of isSuccess(); JvmName avoids clashing with that function's identical JVM
     * getter signature.
     */
    @get:JvmName("isSuccessValue") val isSuccess: Boolean get() = isSuccess()
}
