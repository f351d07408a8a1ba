/*
 * Holds one payment option's icon resource, label and PayMethodType, which the constructor sets
 * and callers may later change.
 */
package com.talvatec.funning.android.beans.wallet

import com.talvatec.funning.android.enums.payment.PayMethodType

class PayMethodBean {
    var iconResId: Int
    var text: String
    var payType: PayMethodType

    constructor(iconResId: Int, text: String, payType: PayMethodType){
        this.iconResId = iconResId
        this.text = text
        this.payType = payType
    }
}
