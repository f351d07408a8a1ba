package com.talvatec.funning.android.enums

/**
 * 二维码类型
 **/
enum class QrCodeEnum constructor(val value: Int) {

    /**
     * 个人
     */
    USER(1),

    /**
     * 群组
     */
    GROUP(2),

    /**
     * Pc 登录授权
     */
    PC_AUTHOR(3)
}
