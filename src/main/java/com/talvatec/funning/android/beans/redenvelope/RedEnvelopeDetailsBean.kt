/*
 * Holds a red envelope's details as Gson reads them from JSON, with each property bound to the key
 * in its SerializedName and the sender's data nested in a Pusher object. The Kotlin name
 * receivedAmount is read from the key "receiveAmount".
 */
package com.talvatec.funning.android.beans.redenvelope

import com.google.gson.annotations.SerializedName

/**
 * 描述: 红包详情
 */
data class RedEnvelopeDetailsBean(
    @SerializedName("amount")

    val amount: String,
    @SerializedName("count")

    val count: Int,
    @SerializedName("createTime")

    val createTime: String,
    @SerializedName("envelopeDesc")

    val envelopeDesc: String,
    @SerializedName("envelopeType")

    val envelopeType: Int,
    @SerializedName("id")

    val id: String,
    @SerializedName("isOpen")

    val isOpen: Int,
    @SerializedName("openCount")

    val openCount: Int,
    @SerializedName("pushType")

    val pushType: Int,
    @SerializedName("pusher")

    val pusher: Pusher,
    @SerializedName("status")

    val status: Int,
    @SerializedName("toId")

    val toId: String,
    @SerializedName("unOpenAmount")

    val unOpenAmount: String,
    @SerializedName("openAmount")

    val openAmount: String,
    @SerializedName("receiveAmount")
    val receivedAmount: String
) {
    /**
     * Returns the same Int as the isOpen property. The JvmName is needed because that property's
     * JVM getter is already named isOpen(), so this function is exposed to Java as isOpenOf().
     */
    @JvmName("isOpenOf") fun isOpen() = isOpen

    /**
     * Sender data, filled from the nested "pusher" JSON object.
     */
    data class Pusher(
        @SerializedName("avatar")

        val avatar: String,
        @SerializedName("code")

        val code: String,
        @SerializedName("friendsAlias")

        val friendsAlias: String,
        @SerializedName("gender")

        val gender: Int,
        @SerializedName("groupAlias")

        val groupAlias: String,
        @SerializedName("id")

        val id: String,
        @SerializedName("nickName")

        val nickName: String,
        @SerializedName("roles")

        val roles: Int
    )
}
