/*
 * Integer codes 1 to 4 naming what is being reported: a user, a group, a group moment or a
 * classroom.
 */
package com.talvatec.funning.android.contract

object ReportType {

    /**
     * 用户主页
     */
    const val USER = 1

    /**
     * 群
     */
    const val GROUP = 2

    /**
     * 动态
     */
    const val GROUP_MOMENT = 3

    /**
     * 课程
     */
    const val GROUP_CLASSROOM = 4
}
