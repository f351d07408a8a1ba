package com.talvatec.funning.android.contract.msg

/**
 * Use value for the numeric code, not ordinal, which starts at 0.
 */
enum class MsgForwardType(val value: Int) {
    /*** @name 转发（逐条转发） */
    FORWARD(1),

    /*** @name 分享 */
    SHARE(2)
}
