package com.talvatec.funning.android.utils

/**
 * @Description ：群属性
 */
object GroupAttrsUtils {


    /**
     * 进群方式是否为 1
     *
     * @param addType 加群来源类型
     */
    fun isAddFriend(addType: Int): Boolean {
        // Only 1 returns true. Every other value, including 0, returns false.
        return addType == 1
    }
}
