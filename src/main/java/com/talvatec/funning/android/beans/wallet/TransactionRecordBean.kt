/*
 * Maps a bill listing from JSON: overall payment and income totals plus one ListBean per bill,
 * with all amounts kept as strings.
 */
package com.talvatec.funning.android.beans.wallet

import com.google.gson.annotations.SerializedName

/**
 * The "0.00" defaults apply only when code calls the constructor; list has no default, so Gson
 * finds no no-arg constructor and leaves missing totals null.
 */
data class TransactionRecordBean(
    // 总支付金额
    @SerializedName("payTotal")
    val payTotal: String = "0.00",

    // 总收入
    @SerializedName("incomeTotal")
    val incomeTotal: String = "0.00",

    // 账单列表
    @SerializedName("list")
    val list: List<ListBean>

) {
    /**
     * Each bill keeps its source and type as raw integers, which this class does not interpret.
     */
    data class ListBean(
        // 交易金额
        @SerializedName("amount")
        val amount: String,

        // 账单编号
        @SerializedName("billNumber")
        val billNumber: String,

        // 账单来源
        @SerializedName("billSource")
        val billSource: Int,

        // 账单类型
        @SerializedName("billType")
        val billType: Int,

        // 交易创建时间
        @SerializedName("createTime")
        val createTime: String,

        // 交易备注
        @SerializedName("remarks")
        val remarks: String,

        // 交易对方名称
        @SerializedName("toName")
        val toName: String
    )
}
