package com.talvatec.funning.android.contract.group

/**
 * @name 群列表分类类型
 */
object GroupType {

    /**
     * @name 创建的群
     */
    const val CREATED = 1

    /**
     * @name 附属群
     */
    const val SUBGROUP = 2

    /**
     * @name 加入的群
     */
    const val JOINED = 3
}
