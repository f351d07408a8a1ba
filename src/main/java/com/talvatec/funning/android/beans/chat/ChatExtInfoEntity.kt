/*
 * Describes one chat extension entry by its display name, icon resource id and ChatExtType. All
 * three are fixed at construction and read-only.
 */
package com.talvatec.funning.android.beans.chat

import com.talvatec.funning.android.enums.chat.ChatExtType

/**
 * 描述：拓展功实体
 */
class ChatExtInfoEntity {

    val name: String
    val iconResId: Int
    val chatExtType: ChatExtType

    constructor(name: String, iconResId: Int, chatExtType: ChatExtType) {
        this.name = name
        this.iconResId = iconResId
        this.chatExtType=chatExtType
    }

}
