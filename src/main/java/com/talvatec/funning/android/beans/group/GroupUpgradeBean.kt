/*
 * Holds one Gson-parsed group-upgrade response: the group's memberCount and maxCount, a list of
 * upgrade options in updateInfo, and a single subGroupInfo entry. Each SerializedName key equals
 * its property name, so renaming a property keeps the JSON mapping.
 */
package com.talvatec.funning.android.beans.group

import com.google.gson.annotations.SerializedName

data class GroupUpgradeBean(
    @SerializedName("memberCount")
    val memberCount: Int,
    @SerializedName("maxCount")
    val maxCount: Int,
    @SerializedName("updateInfo")
    val updateInfo: MutableList<UpdateInfo>,
    @SerializedName("subGroupInfo")
    val subGroupInfo: SubGroupInfo) {
    /**
     * Same fields as UpdateInfo but a separate type, so one cannot be passed where the other is
     * expected without copying; amount and discount stay strings, not numbers.
     */
    data class SubGroupInfo(
        // 升级到几人群
        @SerializedName("amount")
        val amount: String,
        @SerializedName("discount")
        val discount: String,
        // 有效期
        @SerializedName("expiredYear")
        val expiredYear: Int,
        @SerializedName("id")
        val id: String,
        @SerializedName("payLevel")
        val payLevel: Int,
        // 增加几个人
        @SerializedName("people")
        val people: Int,
        @SerializedName("upDesc")
        val upDesc: String)
    /**
     * One upgrade option; updateInfo is mutable, so the parsed list can be changed afterwards.
     */
    data class UpdateInfo(
        // 升级到几人群
        @SerializedName("amount")
        val amount: String,
        @SerializedName("discount")
        val discount: String,
        // 有效期
        @SerializedName("expiredYear")
        val expiredYear: Int,
        @SerializedName("id")
        val id: String,
        @SerializedName("payLevel")
        val payLevel: Int,
        // 增加几个人
        @SerializedName("people")
        val people: Int,
        @SerializedName("upDesc")
        val upDesc: String)
}
