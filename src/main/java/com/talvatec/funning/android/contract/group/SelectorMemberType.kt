package com.talvatec.funning.android.contract.group

/**
 * @name 选择群成员弹窗类型
 */
object SelectorMemberType {

    /**
     * @name 添加管理员
     */
    const val ADD_ADMIN = 1

    /**
     * @name 选择黑名单
     */
    const val ADD_BLACKLIST = 2

    /**
     * @name 指定专属红包对象
     */
    const val EXCLUSIVE_RED_ENVELOPE = 3
}
