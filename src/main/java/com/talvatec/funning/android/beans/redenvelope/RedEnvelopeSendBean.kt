/*
 * Holds one sent red envelope as Gson reads it from JSON, with each constructor field bound to the
 * key named in its SerializedName annotation. Being Serializable lets the whole object be passed
 * where Java serialization is used.
 */
package com.talvatec.funning.android.beans.redenvelope

import com.google.gson.annotations.SerializedName

import java.io.Serializable

data class RedEnvelopeSendBean(
    @SerializedName("amount")
    val amount: String, // 发放总金额
    @SerializedName("count")
    val count: Int, // 发放总次数
    @SerializedName("createTime")
    val createTime: String,
    @SerializedName("envelopeDesc")
    val envelopeDesc: String, // 红包描述
    @SerializedName("envelopeType")
    val envelopeType: Int,  // 0无权限，1普通红包，2积分红包
    @SerializedName("id")
    val id: String,
    @SerializedName("isOpen")
    val isOpen: Int, // 是否展开，0不展开，1展开
    @SerializedName("openCount")
    val openCount: Int, // 领取次数
    @SerializedName("pushType")
    val pushType: Int, // 发放类型，0群，1个人
    @SerializedName("status")
    val status: Int, // 状态0送出，1领取中，2领取完毕，3已过期
    @SerializedName("toId")
    val toId: String, // 群id / 接收者id
    @SerializedName("unOpenAmount")
    val unOpenAmount: String // 剩余发放金额


) : Serializable {
    /**
     * Declared outside the constructor, so data-class equals, hashCode and copy ignore it, and
     * toString below omits it; it starts empty until set.
     */
    var selectUserJson: String = ""
    var selectUserIds: String = ""

    /**
     * Replaces the generated string so only constructor fields print.
     */
    override fun toString(): String {
        return "RedEnvelopeSendBean(amount='$amount', count=$count, createTime='$createTime', envelopeDesc='$envelopeDesc', envelopeType=$envelopeType, id='$id', isOpen=$isOpen, openCount=$openCount, pushType=$pushType, status=$status, toId='$toId', unOpenAmount='$unOpenAmount')"
    }

}
