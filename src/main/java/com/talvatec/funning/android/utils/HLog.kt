/*
 * Forwards log messages to Logger at matching levels; nim adds a fixed prefix at debug level.
 */
package com.talvatec.funning.android.utils

import com.orhanobut.logger.Logger

// 日志记录
object HLog {
    fun i(message: String) {
        Logger.i(message)
    }

    fun d(message: String) {
        Logger.d(message)
    }

    fun w(message: String) {
        Logger.w(message)
    }

    fun e(message: String) {
        Logger.e(message)
    }

    fun nim(message: String) {
        Logger.d("nim 网易云信:    $message")
    }
}
