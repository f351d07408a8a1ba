/*
 * Plain account and real-name pair, with no SerializedName keys unlike its sibling beans.
 */
package com.talvatec.funning.android.beans.bankcard

data class ZfbInfoBean(
    val account: String,
    val realName: String
)
