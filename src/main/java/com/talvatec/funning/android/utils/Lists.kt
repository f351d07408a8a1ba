/*
 * Null-tolerant emptiness checks and comma joining for lists.
 */
package com.talvatec.funning.android.utils

object Lists {


    fun notEmpty(list: List<*>?): Boolean {
        return list != null && list.size > 0
    }

    fun isEmpty(list: List<*>?): Boolean {
        return list == null || list.size == 0
    }

    fun listToStr(list: List<String>): String {
        val result = StringBuilder()
        for (item in list) {
            result.append(item).append(",")
        }
        if (result.isEmpty()) return ""
        // The trailing comma is dropped, so ["a","b"] becomes "a,b"; an empty list returns "" from
        // the earlier check.
        return result.substring(0, result.length - 1)
    }
}
