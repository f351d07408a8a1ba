/*
 * Integer status codes for a red envelope, plus the key name for that status.
 */
package com.talvatec.funning.android.redenvelope

object RedEnvelopeStatus {
    const val KEY_STATUS = "redEnvelope_status"
    // 没抢的状态
    const val NORMAL = 0
    // 已被抢完
    const val FINISHED = 1
    // 已失效
    const val EXPIRED = 2
    // 我已领取
    const val RECEIVED = 8
}
