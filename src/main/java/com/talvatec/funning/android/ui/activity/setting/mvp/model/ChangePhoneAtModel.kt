/*
 * Creates the three requests of a phone number change: a code for the current phone, a code for
 * the new phone, and the final change that carries both codes. Each returns an Observable of
 * HiResponse<String> for the presenter to subscribe to.
 */
package com.talvatec.funning.android.ui.activity.setting.mvp.model

import com.talvatec.funning.android.UrlContract
import com.talvatec.funning.android.base.mvp.BaseMode
import com.talvatec.funning.android.http.response.HiResponse
import com.talvatec.funning.android.ui.activity.setting.mvp.contract.ChangePhoneAtContract
import io.reactivex.rxjava3.core.Observable
import rxhttp.RxHttp

class ChangePhoneAtModel : BaseMode(), ChangePhoneAtContract.Model {
    override fun getOldPhoneVerificationCode(): Observable<HiResponse<String>> {
        return RxHttp.postEncryptJson(UrlContract.Comm.AUTH_SMS_CODE)
            .add("type", 3)
            .asResultResponse(String::class.java)
    }

    override fun getNewVerificationCode(phoneNumber: String): Observable<HiResponse<String>> {
        // Type 1 adds the phone number the user typed, whereas the type 3 request above names no
        // phone.
        return RxHttp.postEncryptJson(UrlContract.Comm.SMS_CODE)
            .add("type", 1)
            .add("phone", phoneNumber)
            .asResultResponse(String::class.java)
    }

    override fun changePhone(
        oldSmsCode: String,
        newPhoneNumber: String,
        newSmsCode: String
    ): Observable<HiResponse<String>> {
        // oldSmsCode goes out as verifyCode and newSmsCode as newVerifyCode.
        return RxHttp.postEncryptJson(UrlContract.User.CHANGE_PHONE)
            .add("verifyCode", oldSmsCode)
            .add("newPhone", newPhoneNumber)
            .add("newVerifyCode", newSmsCode)
            .asResultResponse(String::class.java)
    }
}
