/*
 * Holds shared integer error codes; only the payment password code is defined so far.
 */
package com.talvatec.funning.android.http

object HttpErrorCode {
    //支付密码错误
    const val PAYMENT_PWD_ERROR = 10
}
