/*
 * Backs the password-reset flow with two RxHttp POSTs built through postEncryptJson. One asks for
 * an SMS code, the other submits phone, code and new password together, and each reply is parsed
 * by asResultResponse.
 */
package com.talvatec.funning.android.ui.activity.login.mvp.model

import com.talvatec.funning.android.UrlContract
import com.talvatec.funning.android.base.mvp.BaseMode
import com.talvatec.funning.android.beans.comm.SmsCodeBean
import com.talvatec.funning.android.http.response.HiResponse
import com.talvatec.funning.android.ui.activity.login.mvp.contract.ForgetPasswordContract
import io.reactivex.rxjava3.core.Observable
import rxhttp.RxHttp

class ForgetPasswordModel : BaseMode(), ForgetPasswordContract.Model {

    override fun getSmsCode(phoneNumber: String): Observable<HiResponse<SmsCodeBean>> {
        // Type 2 is the only value here that differs from the SMS request in the sign-up and
        // binding models, which send 1.
        return RxHttp.postEncryptJson(UrlContract.Comm.SMS_CODE)
            .add("phone", phoneNumber)
            .add("type", 2)
            .asResultResponse(SmsCodeBean::class.java)
    }

    override fun resetPassword(
        phoneNumber: String,
        smsCode: String,
        password: String
    ): Observable<HiResponse<String>> {
        // smsCode travels under the key verifyCode, and the reply is parsed as a plain String, so
        // the HiResponse carries no bean.
        return RxHttp.postEncryptJson(UrlContract.User.RESET_PASSWORD)
            .add("phone", phoneNumber)
            .add("verifyCode", smsCode)
            .add("password", password)
            .asResultResponse(String::class.java)
    }
}
