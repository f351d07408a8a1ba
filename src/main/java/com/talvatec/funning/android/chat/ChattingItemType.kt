/*
 * Integer view-type codes for chat list items. Apart from UN_KNOW, TIPS and the red-envelope
 * notice, each message kind is a send/receive pair with an odd send code. The notice jumps to 41,
 * so 33 to 40 are not assigned in this object.
 */
package com.talvatec.funning.android.chat

object ChattingItemType {
    const val UN_KNOW = 1
    const val TIPS = 2

    /**
     * 文本
     */
    const val TEXT_SEND = 3
    /**
     * Each received code is its send code plus one. For example, TEXT_SEND 3 pairs with
     * TEXT_RECEIVED 4, and EXCLUSIVE_RED_ENVELOPE_SEND 31 pairs with 32.
     */
    const val TEXT_RECEIVED = 4

    /**
     * 图片
     */
    const val IMAGE_SEND = 5
    const val IMAGE_RECEIVED = 6
    /**
     * Second images have their own pair, 7 and 8, separate from plain images.
     */
    const val SECOND_IMAGE_SEND = 7
    const val SECOND_IMAGE_RECEIVED = 8

    /**
     * 视频
     */
    const val VIDEO_SEND = 9
    const val VIDEO_RECEIVED = 10

    /**
     * 表情
     */
    const val EMOTIONS_SEND = 11
    const val EMOTIONS_RECEIVED = 12

    /**
     * gif表情
     */
    const val GIF_EMOTIONS_SEND = 13
    const val GIF_EMOTIONS_RECEIVED = 14

    /**
     * 位置
     */
    const val LOCATION_SEND = 15
    const val LOCATION_RECEIVED = 16

    /**
     * 语音
     */
    const val AUDIO_SEND = 17
    const val AUDIO_RECEIVED = 18

    /**
     * 文件
     */
    const val FILE_SEND = 19
    const val FILE_RECEIVED = 20

    /**
     * 名片
     */
    const val BUSINESS_CARD_SEND = 21
    const val BUSINESS_CARD_RECEIVED = 22

    /**
     * 网页链接
     */
    const val WEB_LINK_SEND = 23
    const val WEB_LINK_RECEIVED = 24

    /**
     * 群邀请
     */
    const val GROUP_INVITE_SEND = 25
    const val GROUP_INVITE_RECEIVED = 26

    /**
     * 转账
     */
    const val TRANSFER_SEND = 27
    const val TRANSFER_RECEIVED = 28

    /**
     * 红包
     */
    const val RED_ENVELOPE_SEND = 29
    const val RED_ENVELOPE_RECEIVED = 30

    /**
     * 专属红包
     */
    const val EXCLUSIVE_RED_ENVELOPE_SEND = 31
    const val EXCLUSIVE_RED_ENVELOPE_RECEIVED = 32

    /**
     * 红包通知
     */
    const val RED_ENVELOPE_NOTICE = 41
}
