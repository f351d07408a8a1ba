/*
 * Holds one group's details as Gson parses them from JSON, each key mapped to a same-named
 * property. addCharge is a Double, addVerifyType and roles are plain Ints, and labels arrives as a
 * single String rather than a list.
 */
package com.talvatec.funning.android.beans.group

import com.google.gson.annotations.SerializedName

data class GroupSearchBean(
    @SerializedName("addCharge")
    val addCharge: Double,
    @SerializedName("addVerifyType")
    val addVerifyType: Int,
    @SerializedName("groupAvatar")
    val groupAvatar: String,
    @SerializedName("groupId")
    val groupId:String,
    @SerializedName("groupName")
    val groupName: String,
    @SerializedName("groupNum")
    val groupNum: String,
    @SerializedName("groupQrCode")
    val groupQrCode: String,
    @SerializedName("introduce")
    val introduce: String,
    @SerializedName("labels")
    val labels: String,
    @SerializedName("roles")
    val roles: Int,
    @SerializedName("tid")
    val tid: String
)
