package com.talvatec.funning.android.contract.moment

/**
 * @name 群时刻类型
 */
object GroupMomentType {

    /**
     * @name 文本
     */
    const val TEXT = 1

    /**
     * @name 图片
     */
    const val IMAGE = 2

    /**
     * @name 视频
     */
    const val VIDEO = 3

    /**
     * @name 语音
     */
    const val AUDIO = 4

    /**
     * @name 发红包
     */
    const val RED_ENVELOPE = 8
}
