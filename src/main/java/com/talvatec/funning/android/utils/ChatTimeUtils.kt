/*
 * Formats chat message times and decides when they show. formatMsgTime picks a label from the gap
 * between a message and now: today, yesterday, the day before yesterday, a weekday within a week,
 * or month and day past that. Each label calls getTime for the time-of-day prefix. The other
 * methods compare raw millisecond gaps for recall and time-stamp display.
 */
package com.talvatec.funning.android.utils

import java.util.Calendar

import org.joda.time.DateTime
import org.joda.time.Days
import org.joda.time.Hours
import org.joda.time.ReadableInstant

/**
 * @Description ：聊天的时间展示的样式处理类
 */
object ChatTimeUtils {
    // 判断是否可以撤回 , 撤回时间应该在  2 分钟之内
    fun isCanWithdrawMsg(msTime: Long): Boolean {
        val currentTimeMillis = System.currentTimeMillis()
        // The gap must be strictly under 120000 ms; exactly two minutes old gives false.
        return (currentTimeMillis - msTime) < 2 * 60 * 1000
    }

    /**
     * 格式：列表消息列时间
     * @param msgTimeMillis 消息时间
     */
    fun formatMsgTime(msgTimeMillis: Long): String {
        val msgCalendar = Calendar.getInstance()
        msgCalendar.timeInMillis = msgTimeMillis
        val msgDay = msgCalendar[Calendar.DAY_OF_MONTH]
        val msgHour = msgCalendar[Calendar.HOUR_OF_DAY]
        val msgTime = DateTime(msgTimeMillis)
        val calendar = Calendar.getInstance()
        val currentDay = calendar[Calendar.DAY_OF_MONTH]
        val currentHour = calendar[Calendar.HOUR_OF_DAY]
        val currentTime = DateTime()
        // Days.daysBetween counts whole 24-hour periods, and abs also covers timestamps in the
        // future. For example, 23:00 yesterday to 08:00 today is 9 hours, which is day 0.
        val dayInterval = Days.daysBetween(msgTime, currentTime).days
        val day = Math.abs(dayInterval)
        val hoursBetween = Hours.hoursBetween(msgTime, currentTime).hours
        val hours = Math.abs(hoursBetween)
        if (day < 1) {
            // 此为今天消息
            if (currentDay - msgDay == 1) {
                // 昨天
                return "昨天    " + msgTime.toString("HH:mm")
            }
            // A message at or after today's midnight shows only the time.
            return ((if (!msgTime.isBefore(currentTime.withTimeAtStartOfDay())) getTime(
                msgTime
            ) else {
                "昨天" + "  " + getTime(msgTime)
            }))
        } else if (day == 1) {
            // 昨天
            return if (hours - currentHour - 24 > 0) "前天 " + getTime(msgTime) else "昨天 " + getTime(
                msgTime
            )
        } else if (day <= 7) {
            // 大于一天 , 小于7天
            return when (msgTime.dayOfWeek) {
                // Joda's dayOfWeek is ISO: 1 is Monday through 7 is Sunday.
                1
                -> "周一 " + getTime(
                    msgTime
                )
                2
                -> "周二 " + getTime(
                    msgTime
                )
                3
                -> "周三 " + getTime(
                    msgTime
                )
                4
                -> "周四 " + getTime(
                    msgTime
                )
                5
                -> "周五 " + getTime(
                    msgTime
                )
                6
                -> "周六 " + getTime(
                    msgTime
                )
                7
                -> "周日 " + getTime(
                    msgTime
                )
                else -> ""
            }
        } else {
            // 超过 7 天
            return msgTime.toString("MM月dd日 " + getTime(msgTime))
        }
    }

    /**
     * Hour buckets: 0–4 凌晨, 5–10 早上, 11–12 中午, 13–17 下午, 18–23 晚上. For example, 12:30 gives "中午
     * 12:30".
     */
    private fun getTime(msgTime: DateTime): String {
        var msgPre = ""
        val msgHour = msgTime.hourOfDay
        msgPre = if (msgHour >= 18) {
            "晚上"
        } else if (msgHour >= 13) {
            "下午"
        } else if (msgHour >= 11) {
            "中午"
        } else if (msgHour >= 5) {
            "早上"
        } else {
            "凌晨"
        }
        return "$msgPre  ${msgTime.toString("HH:mm")}"
    }

    /**
     * 获取当前的毫秒数
     *
     * @return 时间 long 毫秒
     */
    // Callers use the getter form too.
    @JvmName("curMillisecondOf") fun getCurMillisecond() = curMillisecond

    /**
     * Reads the clock afresh on every access. The function above is renamed for the JVM because
     * its default JVM name, getCurMillisecond, would clash with this property's getter.
     */
    val curMillisecond: Long
        get() = System.currentTimeMillis()

    /**
     * 显示消息时间规则：超过 5 分钟显示一条，即上一条时间与当前消息时间隔5分钟之后显示
     *
     * @param currentTime 当前时间
     * @param lastTime    上次消息时间
     * @return 当前时间 - 上次消息时间 > 5分钟 显示消息时间
     */
    fun isShowMsgTime(currentTime: Long, lastTime: Long): Boolean {
        // Strictly greater than 300000 ms, so messages exactly five minutes apart give false.
        return currentTime - lastTime > 5 * 60 * 1000
    }
}
