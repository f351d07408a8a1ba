/*
 * Gson-mapped command message holding a msgType and a nested block that pairs an optType with a
 * payload of generic type T.
 */
package com.talvatec.funning.android.beans.cmd

import com.google.gson.annotations.SerializedName

/**
 * 描述：命令通知消息图
 */
class CmdMsgBean<T>(
    @SerializedName("msgType") val msgType: Int, @SerializedName("data") val data:MsgDataBean<T>
) {
    class MsgDataBean<T>(
        @SerializedName("optType") val optType: Int, @SerializedName("data") val data: T
    )
}
