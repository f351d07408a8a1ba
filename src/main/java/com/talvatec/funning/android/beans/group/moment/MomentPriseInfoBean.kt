/*
 * Carries only myPraise and praiseCount, under the same JSON keys MomentDetailsBean uses.
 */
package com.talvatec.funning.android.beans.group.moment

import com.google.gson.annotations.SerializedName

data class MomentPriseInfoBean(
    @SerializedName("myPraise")
    val myPraise: Int,
    @SerializedName("praiseCount")
    val praiseCount: Int
)
