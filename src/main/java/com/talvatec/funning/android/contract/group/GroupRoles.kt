package com.talvatec.funning.android.contract.group

/**
 * @name 群成员类型
 */
object GroupRoles {

    /**
     * @name 不在群中
     */
    const val NOT_IN_GROUP = 0

    /**
     * @name 普通成员
     */
    const val NORMAL = 1

    /**
     * @name 管理员
     */
    const val ADMIN = 2

    /**
     * @name 高级管理员，一个群中只能有一个
     */
    const val SENIOR_ADMIN = 3

    /**
     * @name 群主
     */
    const val OWNER = 8

}
