/*
 * Describes one forward target: session type and id are fixed at construction, while avatar URL
 * and name start empty and can be set afterwards.
 */
package com.talvatec.funning.android.beans.forward

import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum

import java.io.Serializable

class ForwardReceiverBean(val sessionType: SessionTypeEnum, val sessionId: String) : Serializable{

    var avatarUrl: String = ""
    var name: String = ""

    override fun toString(): String {
        return "ForwardSessionInfoBean(会话类型： ${sessionType}, sessionId：  '${sessionId}', avatarUrl： '${avatarUrl}', name： '${name}')"
    }


}
