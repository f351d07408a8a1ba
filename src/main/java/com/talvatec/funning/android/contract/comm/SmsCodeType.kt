/*
 * Integer purpose codes for SMS verification requests: sign-up, password recovery, phone change,
 * payment password reset and bank card binding.
 */
package com.talvatec.funning.android.contract.comm

object SmsCodeType {

    /**
     * 注册
     */
    const val SIGN_UP = 1

    /**
     * 忘记密码
     */
    const val FORGET_PASSWORD = 2

    /**
     * 服务器换手机
     */
    const val CHANGE_PHONE = 3

    /**
     * 重置支付密码
     */
    const val RESET_PAYMENT_PASSWORD = 3
    /**
     * 绑定银行卡
     */
    const val BINDING_BANKCARD = 10
}
