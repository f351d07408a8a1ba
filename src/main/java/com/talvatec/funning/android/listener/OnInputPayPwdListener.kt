/*
 * Single callback that passes the entered pay password as a string.
 */
package com.talvatec.funning.android.listener

interface OnInputPayPwdListener {
    fun onInput(payPwd: String)
}
