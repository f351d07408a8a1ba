package com.talvatec.funning.android.nim.msg.attachment

/**
 * Each value is passed as the type to NimAttachmentParse.packDataJson, so numbers must stay unique
 * and must not be reassigned.
 */
object CusMsgType {

    // 表情图片
    const val STICKER:Int = 1

    // gif图片
    const val GIF:Int = 2

    // 名片
    const val BUSINESS_CARD:Int = 3

    // 网页链接
    const val WEB_LINK:Int = 4

    // 群邀请
    const val GROUP_INVITE:Int = 5

    // 红包
    const val RED_ENVELOPE:Int = 6

    // 专属红包
    const val EXCLUSIVE_RED_ENVELOPE:Int = 7

    // 转账
    const val TRANSFER:Int = 8

    // 红包通知
    const val RED_ENVELOPE_NOTICE:Int = 9

    // 添加好友申请信息
    const val FRIEND_APPLY:Int = 10

    // 支付助手消息
    const val PAYMENT_ASSISTANT_MSG:Int = 11

    // 消息通知
    const val NOTICE_MESSAGE:Int = 12

}
