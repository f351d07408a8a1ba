/*
 * Declares the login screen's roles: password login and third-party login both yield a
 * LoginInfoBean from the Model, getUserInfo fetches the profile separately, and the View has one
 * callback for the credential and one for the profile.
 */
package com.talvatec.funning.android.ui.activity.login.mvp.contract

import android.app.Activity
import com.talvatec.funning.android.base.mvp.IBasePresenter
import com.talvatec.funning.android.base.mvp.IBaseView
import com.talvatec.funning.android.beans.login.WxAuthorInfoBean
import com.talvatec.funning.android.beans.user.LoginInfoBean
import com.talvatec.funning.android.beans.user.UserInfoBean
import com.talvatec.funning.android.http.response.HiResponse
import io.reactivex.rxjava3.core.Observable

/**
 * 用户登录，第三方登录
 */
interface LoginContract {
    /**
     * thirdPartyLogin takes two raw strings, while the Presenter's version takes a
     * WxAuthorInfoBean, so the Model needs only those two values out of that bean.
     */
    interface Model {
        // 账号登录
        fun login(userAccount: String, loginPassword: String): Observable<HiResponse<LoginInfoBean>>

        // 获取用户资料
        fun getUserInfo(): Observable<HiResponse<UserInfoBean>>

        // 第三方登录
        fun thirdPartyLogin(openId: String, accessToken: String): Observable<HiResponse<LoginInfoBean>>
    }

    interface View : IBaseView {
        // 登录成功，获取到用户的登录凭证
        fun onLoginSuccess(loginInfo: LoginInfoBean)

        // 获取用户资料
        fun onGetUserInfoSuccess(userInfo: UserInfoBean)
    }

    /**
     * wxAuthor is the only presenter method here that needs an Activity, and it has no Model
     * counterpart.
     */
    interface Presenter : IBasePresenter {
        // 用户账号登录
        fun login(userAccount: String, loginPassword: String)

        // 微信授权登录
        fun wxAuthor(activity: Activity)

        // 第三方登录
        fun thirdPartyLogin(wxAuthorInfoBean: WxAuthorInfoBean)
    }
}
