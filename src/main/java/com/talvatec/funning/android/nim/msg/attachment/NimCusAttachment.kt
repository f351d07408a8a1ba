/*
 * Base for every custom attachment. Subclasses supply parseData and packData, and parseJson is the
 * public entry for incoming data. toJson hands the subclass's packed object and the type code to
 * NimAttachmentParse.packDataJson to form the sent string.
 */
package com.talvatec.funning.android.nim.msg.attachment

import com.netease.nimlib.sdk.msg.attachment.MsgAttachment
import com.talvatec.funning.android.nim.msg.parser.NimAttachmentParse

import org.json.JSONException
import org.json.JSONObject

/**
 * 自定义消息基类
 */
abstract class NimCusAttachment(var type:Int): MsgAttachment {

    /**
     * 日志标签
     */
    val tag:String = "自定义消息  "

    /**
     * 解析数据
     */
    @Throws(JSONException::class)
    fun parseJson(dataJson: JSONObject) {
        parseData(dataJson)
    }

    /**
     * 解析数据
     */
    @Throws(JSONException::class)
    protected abstract fun parseData(dataJson: JSONObject)

    /**
     * 数据封装为json string  (组成最终的json string)
     */
    override fun toJson(send: Boolean): String {
        // The send flag is not consulted, so the same string results either way.
        return NimAttachmentParse.packDataJson(type, packData())
    }

    /**
     * 所有附加参数整合为json数据
     */
    protected abstract fun packData(): JSONObject?
}
