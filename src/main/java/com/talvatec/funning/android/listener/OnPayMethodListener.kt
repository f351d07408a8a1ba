/*
 * Callback that receives an amount, as a string, with the chosen PayMethodType.
 */
package com.talvatec.funning.android.listener

import com.talvatec.funning.android.enums.payment.PayMethodType

interface OnPayMethodListener {
    fun onPayMethod(amount: String, payMethodType: PayMethodType)
}
