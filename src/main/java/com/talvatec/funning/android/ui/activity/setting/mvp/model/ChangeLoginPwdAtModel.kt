/*
 * Creates the requests for a login password change confirmed by SMS code. The first asks for a
 * code for the account's current phone. The second posts that code together with the new password.
 */
package com.talvatec.funning.android.ui.activity.setting.mvp.model

import com.talvatec.funning.android.UrlContract
import com.talvatec.funning.android.base.mvp.BaseMode
import com.talvatec.funning.android.http.response.HiResponse
import com.talvatec.funning.android.ui.activity.setting.mvp.contract.ChangeLoginPwdAtContract
import io.reactivex.rxjava3.core.Observable
import rxhttp.RxHttp

class ChangeLoginPwdAtModel : BaseMode(), ChangeLoginPwdAtContract.Model {
    override fun getOldPhoneVerificationCode(): Observable<HiResponse<String>> {
        // Only type 3 is sent here, with no phone number, unlike a request for a new number's
        // code, which adds a phone field.
        return RxHttp.postEncryptJson(UrlContract.Comm.AUTH_SMS_CODE)
            .add("type", 3)
            .asResultResponse(String::class.java)
    }

    override fun changePassword(
        smsCode: String,
        newPassword: String
    ): Observable<HiResponse<String>> {
        return RxHttp.postEncryptJson(UrlContract.User.CHANGE_LOGIN_PASSWORD)
            .add("smsCode", smsCode)
            .add("newPassword", newPassword)
            .asResultResponse(String::class.java)
    }
}
