/*
 * Formats either the current time or a given epoch-millisecond value as year and month, in the
 * "yyyy年MM月" pattern with the China locale.
 */
package com.talvatec.funning.android.utils

import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

/**
 * @Description ：时间的工具类
 */
object DateUtils {
    /**
     * 获取当前月
     * @return yyyy年MM月
     */
    fun getCurrentMonth(): String {
        val date = Date(System.currentTimeMillis())
        // A new formatter is made on each call, so no SimpleDateFormat instance is shared between
        // threads.
        val simpleDateFormat = SimpleDateFormat("yyyy年MM月", Locale.CHINA)
        return simpleDateFormat.format(date)
    }

    /**
     * 获取指定月
     * @return yyyy年MM月
     */
    fun millisecondFormatYearMonth(millisecond: Long): String {
        val date = Date(millisecond)
        val simpleDateFormat = SimpleDateFormat("yyyy年MM月", Locale.CHINA)
        return simpleDateFormat.format(date)
    }

}
