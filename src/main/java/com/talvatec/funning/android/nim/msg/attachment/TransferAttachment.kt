/*
 * Carries a transfer's id, amount and description, copied between fields and a JSONObject under
 * three keys; getString throws JSONException if any of them is missing.
 */
package com.talvatec.funning.android.nim.msg.attachment

import org.json.JSONObject

/**
 * 转账的消息体
 */
class TransferAttachment : NimCusAttachment(8) {
    var transferId = ""
    /**
     * Kept as the received text; no numeric parsing or formatting happens here.
     */
    var amount = ""
    var desc = ""

    override fun parseData(dataJson: JSONObject) {
        transferId = dataJson.getString(KEY_TRANSFER_ID)
        amount = dataJson.getString(KEY_AMOUNT)
        desc = dataJson.getString(KEY_DESC)
    }

    override fun packData(): JSONObject {
        val data = JSONObject()
        data.put(KEY_TRANSFER_ID, transferId)
        data.put(KEY_AMOUNT, amount)
        data.put(KEY_DESC, desc)
        return data
    }

    companion object {
        const val KEY_TRANSFER_ID = "transfer_id"
        const val KEY_AMOUNT = "amount"
        const val KEY_DESC = "desc"
    }

}
