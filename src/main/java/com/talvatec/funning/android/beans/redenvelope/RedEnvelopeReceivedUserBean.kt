package com.talvatec.funning.android.beans.redenvelope

import com.google.gson.annotations.SerializedName

/**
 * 描述: 领取用户信息
 */
data class RedEnvelopeReceivedUserBean(
    @SerializedName("avatar")
    val avatar: String,
    @SerializedName("createTime")
    val createTime: String,
    @SerializedName("envelopeId")
    val envelopeId: String,
    @SerializedName("id")
    val id: String,
    @SerializedName("isLuck")
    val isLuck: Int,
    @SerializedName("nickName")
    val nickName: String,
    @SerializedName("outAmount")
    val outAmount: String,
    @SerializedName("userId")
    val userId: String
)
