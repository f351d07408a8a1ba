/*
 * Declares the presenter, model and view roles for binding and unbinding Wx. The presenter starts
 * authorization from an Activity and binds with an openId and accessToken. The model returns each
 * request as an observable, and the view gets one callback for each action.
 */
package com.talvatec.funning.android.ui.activity.setting.mvp.contract

import android.app.Activity
import com.talvatec.funning.android.base.mvp.IBasePresenter
import com.talvatec.funning.android.base.mvp.IBaseView
import com.talvatec.funning.android.http.response.HiResponse
import io.reactivex.rxjava3.core.Observable

interface AccountSecurityContract {

    interface Presenter : IBasePresenter {

        fun wxAuthor(activity: Activity)

        fun bindingWx(openId: String, accessToken: String)

        fun unBindingWx()
    }

    interface Model {

        fun bindingWx(openId: String, accessToken: String): Observable<HiResponse<String>>

        fun unBindingWx(): Observable<HiResponse<String>>
    }

    interface View : IBaseView {

        fun onBindingWx()

        fun onUnBindingWx()
    }
}
