/*
 * Implements the binding model with RxHttp: each method builds a POST through postEncryptJson to a
 * UrlContract endpoint and parses the reply with asResultResponse into a HiResponse of the given
 * bean. Nothing is sent until the returned Observable is subscribed.
 */
package com.talvatec.funning.android.ui.activity.login.mvp.model

import com.talvatec.funning.android.UrlContract
import com.talvatec.funning.android.base.mvp.BaseMode
import com.talvatec.funning.android.beans.comm.SmsCodeBean
import com.talvatec.funning.android.beans.user.LoginInfoBean
import com.talvatec.funning.android.beans.user.UserInfoBean
import com.talvatec.funning.android.http.response.HiResponse
import com.talvatec.funning.android.ui.activity.login.mvp.contract.BindingAccountContract
import io.reactivex.rxjava3.core.Observable
import rxhttp.RxHttp

class BindingAccountModel : BaseMode(), BindingAccountContract.Model {
    override fun sendSmsCode(phoneNumber: String): Observable<HiResponse<SmsCodeBean>> {
        // Sends type 1, the same value SignUpModel uses, while ForgetPasswordModel sends 2.
        return RxHttp.postEncryptJson(UrlContract.Comm.SMS_CODE)
            .add("phone", phoneNumber)
            .add("type", 1)
            .asResultResponse(SmsCodeBean::class.java)
    }

    override fun bindingAccount(params: Map<String, Any>): Observable<HiResponse<LoginInfoBean>> {
        // addAll puts every map entry into the body under its own key, so keys must already be the
        // server's field names; an empty map sends a bind request with no fields.
        return RxHttp.postEncryptJson(UrlContract.User.BINDING_THIRD_ACCOUNT)
            .addAll(params)
            .asResultResponse(LoginInfoBean::class.java)
    }

    override fun getUserInfo(): Observable<HiResponse<UserInfoBean>> {
        return RxHttp.postEncryptJson(UrlContract.User.USER_INFO)
            .asResultResponse(UserInfoBean::class.java)
    }
}
