package com.talvatec.funning.android.music

/**
 * 播放模式
 */
enum class PlayModeEnum {
    /** 列表循环 */
    LOOP,

    /** 单曲循环 */
    SINGLE
}
