/*
 * Maps wallet totals from JSON under renamed properties; every property has a default, so missing
 * keys yield "0.00".
 */
package com.talvatec.funning.android.beans.wallet

import com.google.gson.annotations.SerializedName

data class WalletInfoBean(
    @SerializedName("totalAmount")
    val accountTotalMoney: String = "0.00",

    @SerializedName("balance")
    val accountBalance: String = "0.00",

    @SerializedName("totalIncome")
    val totalIncome: String = "0.00"
)
