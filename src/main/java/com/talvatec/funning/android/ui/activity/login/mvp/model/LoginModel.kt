/*
 * Builds the login requests with RxHttp POSTs through postEncryptJson. Password login and
 * third-party login both parse into LoginInfoBean, and getUserInfo loads the profile. Each request
 * goes out when its Observable is subscribed.
 */
package com.talvatec.funning.android.ui.activity.login.mvp.model

import com.talvatec.funning.android.GroupFunApp
import com.talvatec.funning.android.UrlContract
import com.talvatec.funning.android.base.mvp.BaseMode
import com.talvatec.funning.android.beans.user.LoginInfoBean
import com.talvatec.funning.android.beans.user.UserInfoBean
import com.talvatec.funning.android.http.response.HiResponse
import com.talvatec.funning.android.ui.activity.login.mvp.contract.LoginContract
import com.talvatec.funning.android.utils.DeviceIdUtil
import io.reactivex.rxjava3.core.Observable
import rxhttp.RxHttp

class LoginModel : BaseMode(), LoginContract.Model {
    override fun login(userAccount: String, loginPassword: String): Observable<HiResponse<LoginInfoBean>> {
        // deviceCode is computed from DeviceIdUtil and GroupFunApp.context when login() is called,
        // not when the Observable is subscribed.
        return RxHttp.postEncryptJson(UrlContract.User.LOGIN)
            .add("account", userAccount)
            .add("password", loginPassword)
            .add("deviceCode", DeviceIdUtil.getDeviceId(GroupFunApp.context))
            .asResultResponse(LoginInfoBean::class.java)
    }

    override fun getUserInfo(): Observable<HiResponse<UserInfoBean>> {
        // No body fields are added, so which profile comes back is decided outside this method.
        return RxHttp.postEncryptJson(UrlContract.User.USER_INFO)
            .asResultResponse(UserInfoBean::class.java)
    }

    override fun thirdPartyLogin(openId: String, accessToken: String): Observable<HiResponse<LoginInfoBean>> {
        // Unlike login, this request sends no deviceCode, only openId and accessToken.
        return RxHttp.postEncryptJson(UrlContract.User.THIRD_PART_LOGIN)
            .add("openId", openId)
            .add("accessToken", accessToken)
            .asResultResponse(LoginInfoBean::class.java)
    }
}
