/*
 * MVP contract for authorizing a PC login. The Model fetches login info for an author string and
 * sends a confirmation, the Presenter runs both requests, and the View learns whether the PC is a
 * Mac.
 */
package com.talvatec.funning.android.ui.activity.comm.mvp.contract

import com.talvatec.funning.android.base.mvp.IBasePresenter
import com.talvatec.funning.android.base.mvp.IBaseView
import com.talvatec.funning.android.http.response.HiResponse

import io.reactivex.rxjava3.core.Observable

/**
 * 授权PC登录
 *
 */
interface AuthorizedPcLoginAtContract {

    interface Model {
        fun getAuthorPcLoginInfo(author: String): Observable<HiResponse<String>>
        fun confirmPcLoginInfo(): Observable<HiResponse<String>>
    }

    interface Presenter : IBasePresenter {
        fun getAuthorPcLoginInfo(author: String)
        fun confirmPcLoginInfo()
    }

    interface View : IBaseView {
        /**
         * isMac is true only when the server reported exactly "Mac" (see
         * AuthorizedPcLoginAtPresenter).
         */
        fun onGetAuthorPcLoginInfo(isMac: Boolean)
    }
}
