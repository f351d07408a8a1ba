package com.talvatec.funning.android.enums.chat

/**
 * 聊天扩展的菜单列
 */
enum class ChatExtType constructor(val value: Int) {

    /**
     * 相册
     */
    PICTURE(1),

    /**
     * 拍摄
     */
    TAKE_PHOTO(2),

    /**
     * 定时
     */
    SECOND_PICTURE(3),

    /**
     * 位置
     */
    LOCATION(4),

    /**
     * 红包
     */
    RED_ENVELOPE(5),

    /**
     * 专属红包
     */
    EXCLUSIVE_RED_ENVELOPE(6),

    /**
     * 转账
     */
    TRANSFER(7),

    /**
     * 收藏
     */
    COLLECTION(8),

    /**
     * 文件
     */
    FILE(9),

    /**
     * 名片
     */
    BUSINESS_CARD(10)
}
