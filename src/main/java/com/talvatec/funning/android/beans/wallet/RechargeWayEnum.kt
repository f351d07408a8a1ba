/*
 * Gives each recharge channel an integer code, and value differs from ordinal: WX is 2.
 */
package com.talvatec.funning.android.beans.wallet

enum class RechargeWayEnum(val value: Int) {
    WX(2),
    ZFB(1)
}
