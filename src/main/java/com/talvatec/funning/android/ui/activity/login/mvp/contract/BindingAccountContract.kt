/*
 * Declares the roles of the account-binding screen. Model methods return Observable responses for
 * the SMS code, the bind request and the user info. Presenter methods return nothing, so results
 * reach the UI only through the View callbacks.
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
 * 绑定第三方用户账号，活着手机号，生成完整账户资料
 */
interface BindingAccountContract {
    /**
     * Only the Model exposes getUserInfo; neither the Presenter nor the View declares a matching
     * method.
     */
    interface Model {
        // 发送短信验证码
        fun sendSmsCode(phoneNumber: String): Observable<HiResponse<SmsCodeBean>>

        // 绑定第三方用户账号
        fun bindingAccount(params: Map<String, Any>): Observable<HiResponse<LoginInfoBean>>

        // 获取用户信息
        fun getUserInfo(): Observable<HiResponse<UserInfoBean>>
    }

    interface View : IBaseView {
        // 短信验证码发送成功回调
        fun onSendSmsCode(smsCodeBean: SmsCodeBean)

        // 完成绑定回调
        fun onBindingAccount(loginInfoBean: LoginInfoBean)

        // 显示提示信息
        fun showTips(msg: String)
    }

    /**
     * bindingAccount takes an untyped map, so field names and value types are up to the caller.
     */
    interface Presenter : IBasePresenter {

        // 发送短信验证码
        fun sendSmsCode(phoneNumber: String)

        // 绑定第三方用户账号
        fun bindingAccount(params: Map<String, Any>)
    }
}
