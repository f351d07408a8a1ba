/*
 * Builds the two network requests behind PC login authorization with RxHttp. Each one posts
 * through postEncryptJson to a UrlContract.User endpoint and parses the reply as a HiResponse with
 * String data.
 */
package com.talvatec.funning.android.ui.activity.comm.mvp.model

import com.talvatec.funning.android.UrlContract
import com.talvatec.funning.android.base.mvp.BaseMode
import com.talvatec.funning.android.http.response.HiResponse
import com.talvatec.funning.android.ui.activity.comm.mvp.contract.AuthorizedPcLoginAtContract

import io.reactivex.rxjava3.core.Observable

import rxhttp.RxHttp

class AuthorizedPcLoginAtModel : BaseMode(), AuthorizedPcLoginAtContract.Model {

    /**
     * Sends the author value under the "code" field; the presenter compares the reply's data with
     * "Mac".
     */
    override fun getAuthorPcLoginInfo(author: String): Observable<HiResponse<String>> {
        return RxHttp.postEncryptJson(UrlContract.User.PC_INFO)
                .add("code", author)
                .asResultResponse(String::class.java)
    }

    /**
     * Posts no fields, so the endpoint alone selects the confirmation.
     */
    override fun confirmPcLoginInfo(): Observable<HiResponse<String>> {
        return RxHttp.postEncryptJson(UrlContract.User.CONFIG_PC_LOGIN)
                .asResultResponse(String::class.java)
    }

}
