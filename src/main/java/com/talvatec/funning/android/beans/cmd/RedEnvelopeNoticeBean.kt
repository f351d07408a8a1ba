/*
 * Gson-mapped, read-only notice of a red envelope's status, identified by message, session and
 * envelope ids and carrying the receiver and the send type.
 */
package com.talvatec.funning.android.beans.cmd

import com.google.gson.annotations.SerializedName

/**
 * 描述：红包撤回状态通知实体
 */
data class RedEnvelopeNoticeBean(
    @SerializedName("messageUid") val messageUid: String,
    @SerializedName("receiverId") val receiverId: String,
    @SerializedName("receiverName") val receiverName: String,
    @SerializedName("redEnvelopeSendType") val redEnvelopeSendType: Int,
    @SerializedName("sessionId") val sessionId: String,
    @SerializedName("status") val status: Int,
    @SerializedName("redEnvelopeId") val redEnvelopeId: String
) {
    /**
     * Replaces the generated data class toString to put string fields in single quotes. equals,
     * hashCode and copy are still generated from the constructor properties.
     */
    override fun toString(): String {
        return "RedEnvelopeNoticeBean(messageUid='$messageUid', receiverId='$receiverId', receiverName='$receiverName', " +
                "redEnvelopeSendType=$redEnvelopeSendType, sessionId='$sessionId', status=$status, " +
                "redEnvelopeId='$redEnvelopeId')"
    }
}
