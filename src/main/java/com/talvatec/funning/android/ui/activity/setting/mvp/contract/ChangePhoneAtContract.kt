/*
 * Declares the roles that ChangePhoneActivity implements and drives. The presenter requests codes
 * for the current and new numbers and then submits both codes with the new number. The model
 * mirrors each request as an observable of HiResponse<String>.
 */
package com.talvatec.funning.android.ui.activity.setting.mvp.contract

import com.talvatec.funning.android.base.mvp.IBasePresenter
import com.talvatec.funning.android.base.mvp.IBaseView
import com.talvatec.funning.android.http.response.HiResponse
import io.reactivex.rxjava3.core.Observable

interface ChangePhoneAtContract {

    interface Presenter : IBasePresenter {

        fun getOldPhoneVerificationCode()

        fun getNewVerificationCode(phoneNumber: String)

        /**
         * Parameter order is old code, new number, new code, and the activity passes them in that
         * order.
         */
        fun changePhone(oldSmsCode: String, newPhoneNumber: String, newSmsCode: String)
    }

    interface Model {

        fun getOldPhoneVerificationCode(): Observable<HiResponse<String>>

        fun getNewVerificationCode(phoneNumber: String): Observable<HiResponse<String>>

        fun changePhone(oldSmsCode: String, newPhoneNumber: String, newSmsCode: String): Observable<HiResponse<String>>
    }

    interface View : IBaseView {
        fun onGetOldPhoneVerificationCode()

        fun onGetNewVerificationCode()
    }
}
