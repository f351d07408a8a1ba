package com.talvatec.funning.android.enums

/**
 * Entries carry no value, so only the name or ordinal tells them apart.
 */
enum class DevelopModeEnum {
    // 正式
    RELEASE,

    // 开发
    DEV,

    // 测试
    TEST
}
