/*
 * Distinct integer request codes, 1221 through 1227, one for each screen a chat opens: location,
 * red envelope, exclusive red envelope, transfer, collection, file and business card.
 */
package com.talvatec.funning.android.chat

object ChattingRequestCode {

    /**
     * 发送地图请求
     */
    const val REQ_SEND_LOCATION = 1221

    /**
     * 红包请求
     */
    const val REQ_RED_ENVELOPE = 1222

    /**
     * 专项红包请求
     */
    const val REQ_EXCLUSIVE_RED_ENVELOPE = 1223

    /**
     * 转账请求
     */
    const val REQ_RED_TRANSFER = 1224

    /**
     * 打开收藏
     */
    const val REQ_COLLECTION = 1225

    /**
     * 文件消息
     */
    const val REQ_FILE = 1226

    /**
     * 名片消息
     */
    const val REQ_BUSINESS_CARD = 1227
}
