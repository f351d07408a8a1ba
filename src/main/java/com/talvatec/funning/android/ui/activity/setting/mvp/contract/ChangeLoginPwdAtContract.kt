/*
 * Declares the roles for changing the login password. A code is requested for the current phone,
 * then that code is submitted with the new password. The model returns both requests as
 * observables.
 */
package com.talvatec.funning.android.ui.activity.setting.mvp.contract

import com.talvatec.funning.android.base.mvp.IBasePresenter
import com.talvatec.funning.android.base.mvp.IBaseView
import com.talvatec.funning.android.http.response.HiResponse
import io.reactivex.rxjava3.core.Observable

interface ChangeLoginPwdAtContract {

    interface Presenter : IBasePresenter {

        fun getOldPhoneVerificationCode()

        fun changePassword(smsCode: String, newPassword: String)
    }

    interface Model {

        fun getOldPhoneVerificationCode(): Observable<HiResponse<String>>

        fun changePassword(smsCode: String, newPassword: String): Observable<HiResponse<String>>
    }

    interface View : IBaseView {

        /**
         * This is the only view callback declared; the contract has no view method for when
         * changePassword finishes.
         */
        fun onGetOldPhoneVerificationCode()
    }
}
