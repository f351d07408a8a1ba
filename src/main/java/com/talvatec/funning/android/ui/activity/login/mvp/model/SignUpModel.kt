/*
 * Builds the sign-up requests with RxHttp POSTs through postEncryptJson. getSmsCode asks for a
 * registration code, signUp submits the profile, credentials and code and parses a LoginInfoBean,
 * and getUserInfo loads the profile. Nothing is sent until the returned Observable is subscribed.
 */
package com.talvatec.funning.android.ui.activity.login.mvp.model

import com.talvatec.funning.android.GroupFunApp
import com.talvatec.funning.android.UrlContract
import com.talvatec.funning.android.base.mvp.BaseMode
import com.talvatec.funning.android.beans.comm.SmsCodeBean
import com.talvatec.funning.android.beans.user.LoginInfoBean
import com.talvatec.funning.android.beans.user.UserInfoBean
import com.talvatec.funning.android.http.response.HiResponse
import com.talvatec.funning.android.ui.activity.login.mvp.contract.SignUpContract
import com.talvatec.funning.android.utils.DeviceIdUtil
import io.reactivex.rxjava3.core.Observable
import rxhttp.RxHttp

class SignUpModel : BaseMode(), SignUpContract.Model {
    override fun getSmsCode(phoneNumber: String): Observable<HiResponse<SmsCodeBean>> {
        // Identical to BindingAccountModel.sendSmsCode: same endpoint, same phone field and type
        // 1.
        return RxHttp.postEncryptJson(UrlContract.Comm.SMS_CODE)
            .add("phone", phoneNumber)
            .add("type", 1)
            .asResultResponse(SmsCodeBean::class.java)
    }

    override fun signUp(
        avatarUrl: String,
        nickname: String,
        phoneNumber: String,
        verificationCode: String,
        password: String
    ): Observable<HiResponse<LoginInfoBean>> {
        // Parameter names differ from field names: signUp("u", "n", "p", "c", "w") posts avatar=u,
        // nickName=n, phone=p, verifyCode=c, password=w, plus a deviceCode read at call time.
        return RxHttp.postEncryptJson(UrlContract.User.SIGN_UP)
            .add("avatar", avatarUrl)
            .add("nickName", nickname)
            .add("phone", phoneNumber)
            .add("verifyCode", verificationCode)
            .add("password", password)
            .add("deviceCode", DeviceIdUtil.getDeviceId(GroupFunApp.context))
            .asResultResponse(LoginInfoBean::class.java)
    }

    override fun getUserInfo(): Observable<HiResponse<UserInfoBean>> {
        // Same request as LoginModel.getUserInfo, with no body fields.
        return RxHttp.postEncryptJson(UrlContract.User.USER_INFO)
            .asResultResponse(UserInfoBean::class.java)
    }
}
