/*
 * Declares the sign-up flow: request an SMS code, register with avatar, nickname, phone, code and
 * password to get a LoginInfoBean, or load the profile with getUserInfo. The Presenter mirrors the
 * first two calls, and the View gets one callback for each.
 */
package com.talvatec.funning.android.ui.activity.login.mvp.contract

import com.talvatec.funning.android.base.mvp.IBasePresenter
import com.talvatec.funning.android.base.mvp.IBaseView
import com.talvatec.funning.android.beans.comm.SmsCodeBean
import com.talvatec.funning.android.beans.user.LoginInfoBean
import com.talvatec.funning.android.beans.user.UserInfoBean
import com.talvatec.funning.android.http.response.HiResponse
import io.reactivex.rxjava3.core.Observable

/**
 * 用户注册，短信验证码
 */
interface SignUpContract {
    /**
     * All five signUp parameters are positional Strings, so swapping phoneNumber and
     * verificationCode still compiles but sends each value under the wrong field; keep the order
     * identical in Model, Presenter and callers.
     */
    interface Model {

        // 发送用户注册短信验证码
        fun getSmsCode(phoneNumber: String): Observable<HiResponse<SmsCodeBean>>

        // 用户注册
        fun signUp(
            avatarUrl: String,
            nickname: String,
            phoneNumber: String,
            verificationCode: String,
            password: String
        ): Observable<HiResponse<LoginInfoBean>>

        // 获取用户信息
        fun getUserInfo(): Observable<HiResponse<UserInfoBean>>
    }

    /**
     * getUserInfo exists only on the Model; no View callback receives a UserInfoBean.
     */
    interface View : IBaseView {
        // 获取短信验证码成功回调
        fun onSmsCodeSendSuccess(smsCodeBean: SmsCodeBean)

        // 注册成功回调
        fun onSignUpSuccess(loginInfo: LoginInfoBean)
    }

    interface Presenter : IBasePresenter {
        // 获取短信验证码
        fun getSmsCode(phoneNumber: String)

        // 用户注册
        fun signUp(
            avatarUrl: String,
            nickname: String,
            phoneNumber: String,
            verificationCode: String,
            password: String
        )
    }
}
