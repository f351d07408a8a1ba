/*
 * Reads the current time and formats millisecond durations as clock-style strings.
 */
package com.talvatec.funning.android.utils

import java.util.Formatter
import java.util.Locale

object TimeUtils {

    /**
     * 获取当前的时间戳  毫秒
     */
    fun getCurrentTimeStampMs(): Long {
        return System.currentTimeMillis()
    }

    /**
     * 获取当前的时间戳  秒
     */
    fun getCurrentTimeStampSeconds(): Long {
        return System.currentTimeMillis() / 1000
    }

    /**
     * 时间戳转视频时间
     */
    fun timeStampToVideoTime(timeMs: Long): String {
        // For example, 3725000 ms gives 1 hour, 2 minutes and 5 seconds, formatted as 1:02:05;
        // 65000 ms has no hours and gives 01:05.
        val totalSeconds = timeMs / 1000
        val seconds = totalSeconds % 60
        val minutes = totalSeconds / 60 % 60
        val hours = totalSeconds / 3600
        val mFormatBuilder = StringBuilder()
        val mFormatter = Formatter(mFormatBuilder, Locale.getDefault())
        mFormatBuilder.setLength(0)
        if (hours > 0) {
            return mFormatter.format("%d:%02d:%02d", hours, minutes, seconds).toString()
        } else {
            return mFormatter.format("%02d:%02d", minutes, seconds).toString()
        }
    }

    fun formatTime(pattern: String, milli: Long): String {
        // Minutes are not wrapped at 60, so 3725000 ms with the pattern mm:ss gives 62:05.
        val m = (milli / (60 * 1000)).toInt()
        val s = (milli / 1000 % 60).toInt()
        val mm: String = String.format(Locale.getDefault(), "%02d", m)
        val ss: String = String.format(Locale.getDefault(), "%02d", s)
        var newFormat: String = pattern
        // Every occurrence of mm and then ss is replaced; the other pattern characters are kept as
        // they are.
        newFormat = newFormat.replace("mm", mm)
        newFormat = newFormat.replace("ss", ss)
        return newFormat
    }
}
