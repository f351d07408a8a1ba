package com.talvatec.funning.android.contract.friend

/**
 * @name 加好友方式
 */
object AddFriendType {

    /**
     * @name 手机号
     */
    const val PHONE_NUMBER = 1

    /**
     * @name 番链ID
     */
    const val ID = 2

    /**
     * @name 群
     */
    const val GROUP = 3

    /**
     * @name 名片
     */
    const val BUSINESS_CARD = 4

    /**
     * @name 二维码
     */
    const val QR_CODE = 5

    /**
     * @name 链接
     */
    const val LINK = 6

    /**
     * @name 群时刻
     */
    const val GROUP_MOMENT = 7
}
