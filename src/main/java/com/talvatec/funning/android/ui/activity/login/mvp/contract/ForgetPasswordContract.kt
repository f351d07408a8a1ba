/*
 * Declares the password-reset flow: the Model first requests an SMS code, then resets the password
 * with phone, code and new password, and the Presenter mirrors both calls without returning
 * anything.
 */
package com.talvatec.funning.android.ui.activity.login.mvp.contract

import com.talvatec.funning.android.base.mvp.IBasePresenter
import com.talvatec.funning.android.base.mvp.IBaseView
import com.talvatec.funning.android.beans.comm.SmsCodeBean
import com.talvatec.funning.android.http.response.HiResponse
import io.reactivex.rxjava3.core.Observable

/**
 * 忘记密码，找回密码
 */
interface ForgetPasswordContract {
    interface Model {
        // 发送忘记密码的短信验证码
        fun getSmsCode(phoneNumber: String): Observable<HiResponse<SmsCodeBean>>

        // 重置新密码
        fun resetPassword(phoneNumber: String, smsCode: String, password: String): Observable<HiResponse<String>>
    }

    /**
     * Only the SMS-code step has a callback; no View method signals a finished reset.
     */
    interface View : IBaseView {
        // 忘记密码时的短信验证码发送完毕回调
        fun onSmsCodeSendSuccess(smsCodeBean: SmsCodeBean)
    }

    interface Presenter : IBasePresenter {
        // 获取短信验证码
        fun getSmsCode(phoneNumber: String)

        // 重置新密码
        fun resetPassword(phoneNumber: String, smsCode: String, password: String)
    }
}
