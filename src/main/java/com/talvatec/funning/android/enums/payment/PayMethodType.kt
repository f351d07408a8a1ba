/*
 * Each payment method carries an Int value, and the ordinals don't match the values.
 */
package com.talvatec.funning.android.enums.payment

enum class PayMethodType constructor(val value: Int) {

    /**
     * 余额
     */
    ACCOUNT_MONEY(3),

    /**
     * 微信
     */
    WX(2),

    /**
     * 支付宝
     */
    ZFB(1)
}
