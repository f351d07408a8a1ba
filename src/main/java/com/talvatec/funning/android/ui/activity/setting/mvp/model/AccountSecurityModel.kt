/*
 * Builds the two WeChat account-link requests for the account security screen. Each one posts
 * through RxHttp.postEncryptJson and maps the reply to HiResponse<String>. It returns an
 * Observable that the presenter subscribes to and manages.
 */
package com.talvatec.funning.android.ui.activity.setting.mvp.model

import com.talvatec.funning.android.UrlContract
import com.talvatec.funning.android.base.mvp.BaseMode
import com.talvatec.funning.android.http.response.HiResponse
import com.talvatec.funning.android.ui.activity.setting.mvp.contract.AccountSecurityContract
import io.reactivex.rxjava3.core.Observable
import rxhttp.RxHttp

class AccountSecurityModel : BaseMode(),
    AccountSecurityContract.Model {

    override fun bindingWx(openId: String, accessToken: String): Observable<HiResponse<String>> {
        return RxHttp.postEncryptJson(UrlContract.User.BINDING_WX)
            .add("openId", openId)
            .add("accessToken", accessToken)
            .asResultResponse(String::class.java)
    }

    /**
     * Sends no fields, so the endpoint alone selects the unbind action.
     */
    override fun unBindingWx(): Observable<HiResponse<String>> {
        return RxHttp.postEncryptJson(UrlContract.User.UNBINDING_WX)
            .asResultResponse(String::class.java)
    }
}
