package com.talvatec.funning.android.contract.collection

/**
 * 收藏内容类型
 */
object CollectionType{

    /**
     * 所有
     */
    const val ALL  = 0

    /**
     * 聊天记录
     */
    const val CHAT_RECORDS  = 1

    /**
     * 语音
     */
    const val AUDIO  = 2

    /**
     * 图片
     */
    const val IMAGE  = 3

    /**
     * 视频
     */
    const val VIDEO  = 4

    /**
     * 文件
     */
    const val FILE  = 5

    /**
     * 网页链接
     */
    const val LINK  = 6
}
