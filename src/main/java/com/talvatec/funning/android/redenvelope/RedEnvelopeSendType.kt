package com.talvatec.funning.android.redenvelope

/**
 * desc　　   : 发送红包 类型
 */
object RedEnvelopeSendType {
    /** 单聊  */
    const val SINGLE_CHAT = 0

    /** 群聊  */
    const val GROUP_CHAT = 1

    const val GROUP_MOMENT = 3

    /** 群聊 专属  */
    const val GROUP_EXCLUSIVE = 2
}
