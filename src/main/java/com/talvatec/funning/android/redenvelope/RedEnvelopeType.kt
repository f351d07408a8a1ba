package com.talvatec.funning.android.redenvelope

/**
 * desc　　   : 红包 消息 类型
 */
object RedEnvelopeType {
    /** 普通  */
    const val NORMAL = 1
    /** 拼手气  */
    const val PIN = 2
}
