/*
 * Turns failed network calls into toasts shown on the application context. Server responses
 * carrying an error code are passed through unchanged and shown as a warning toast. Thrown
 * exceptions are logged with their stack trace, then mapped to error toasts: timeouts and
 * connection failures get fixed bracketed codes and localized strings. Any other exception shows a
 * toast only in debug builds and is otherwise just logged.
 */
package com.talvatec.funning.android.http

import com.talvatec.funning.android.GroupFunApp
import com.talvatec.funning.android.R
import com.talvatec.funning.android.app.AppConfig
import com.talvatec.funning.android.http.response.HiResponse
import com.talvatec.funning.android.utils.HLog
import com.talvatec.funning.android.utils.UITools
import es.dmoral.toasty.Toasty
import java.net.ConnectException
import java.net.SocketTimeoutException

object HttpErrorUtils {
    fun handleErrorCode(errorCode: Int, msg: String) {
        // The text is "[ code ] message"; for example, code 10 with message "x" becomes "[ 10 ]
        // x".
        Toasty.warning(GroupFunApp.context, "[ $errorCode ] $msg").show()
    }

    fun handleError(response: HiResponse<*>) {
        handleErrorCode(response.code, response.msg)
    }

    fun handleError(throwable: Throwable) {
        handleException(throwable)
    }

    /**
     * Behaves exactly like handleError(response), forwarding the same code and message.
     */
    fun handleErrorCode(response: HiResponse<*>) {
        handleErrorCode(response.code, response.msg)
    }

    fun handleException(throwable: Throwable) {
        HLog.w("网络请求异常 --------------  start-------------- ")
        HLog.w("rx   网络请求异常  : " + throwable.message)
        throwable.printStackTrace()
        HLog.w("网络请求异常 --------------  end-------------- ")

        if (throwable is SocketTimeoutException) {
            Toasty.error(
                GroupFunApp.context,
                "[ 4065 ] " + UITools.getString(R.string.connect_server_timeout)
            ).show()
        } else if (throwable is ConnectException) {
            Toasty.error(
                GroupFunApp.context,
                "[ 4066 ] " + UITools.getString(R.string.connect_server_error)
            ).show()
        } else if (AppConfig.INSTANCE.isDebug) {
            Toasty.error(GroupFunApp.context, "出了个Bug，惊不惊喜，意不意外！").show()
        }
    }
}
