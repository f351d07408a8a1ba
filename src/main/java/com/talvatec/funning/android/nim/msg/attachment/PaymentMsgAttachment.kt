/*
 * Carries a payment message's title, description, amount text and key/value rows, converting them
 * to and from a JSONObject under four shared keys. parseData fills the fields from received JSON,
 * and packData builds the JSON to send, with the rows stored as a JSON array through Gson.
 */
package com.talvatec.funning.android.nim.msg.attachment

import com.google.gson.Gson
import com.google.gson.annotations.SerializedName
import org.json.JSONArray
import org.json.JSONObject

/**
 * 支付的消息体
 */
class PaymentMsgAttachment : NimCusAttachment(11) {

    var title = ""
    var desc = ""
    var amount: String = "0.00"
    var list: List<ListBean>? = null
    override fun parseData(dataJson: JSONObject) {
        title = dataJson.getString(KEY_TITLE)
        desc = dataJson.getString(KEY_DESC)
        amount = dataJson.getString(KEY_AMOUNT)
        // The list is read as text so Gson can parse it into ListBean items; if parsing fails, the
        // error is printed and list keeps its earlier value.
        val listStr = dataJson.getString(KEY_LIST_DATA)
        try {
            val temps = Gson().fromJson(listStr, Array<ListBean>::class.java)
            list = temps.toMutableList()
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    override fun packData(): JSONObject {
        val data = JSONObject()
        data.put(KEY_TITLE, title)
        data.put(KEY_DESC, desc)
        data.put(KEY_AMOUNT, amount)
        // A null list leaves the key out entirely.
        list?.let { data.put(KEY_LIST_DATA, JSONArray(Gson().toJson(it))) }
        return data
    }

    data class ListBean(
        @SerializedName("key") val key: String,
        @SerializedName("value") val value: String,
    )

    companion object {
        const val KEY_TITLE = "title"
        const val KEY_DESC = "desc"
        const val KEY_AMOUNT = "amount"
        const val KEY_LIST_DATA = "list"
    }
}
