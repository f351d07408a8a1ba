/*
 * Drives a phone-number change in three requests: a code sent to the old number, a code sent to
 * the new number, then a final call that submits both codes with the new number. Each request
 * shows loading when subscribed and hides it in doFinally after success, error or disposal.
 * Results arrive on the main thread, tied to the presenter's lifecycle through RxLife. A failed
 * response code goes to HttpErrorUtils.handleErrorCode and a thrown error to handleException, so
 * only success reaches the view's callbacks.
 */
package com.talvatec.funning.android.ui.activity.setting.mvp.presenter

import android.content.Context
import com.rxjava.rxlife.RxLife
import com.talvatec.funning.android.R
import com.talvatec.funning.android.base.mvp.BasePresenter
import com.talvatec.funning.android.http.HttpErrorUtils
import com.talvatec.funning.android.manager.SpUserManager
import com.talvatec.funning.android.ui.activity.setting.mvp.contract.ChangePhoneAtContract
import com.talvatec.funning.android.ui.activity.setting.mvp.model.ChangePhoneAtModel

class ChangePhoneAtPresenter(
    context: Context,
    model: ChangePhoneAtModel,
    view: ChangePhoneAtContract.View
) :
    BasePresenter<ChangePhoneAtModel, ChangePhoneAtContract.View>(context, model, view),
    ChangePhoneAtContract.Presenter {

    override fun getOldPhoneVerificationCode() {
        mModel.getOldPhoneVerificationCode()
            .doOnSubscribe { mView.showLoading(R.string.loading_sending) }
            .doFinally { mView.hideLoading() }
            .to(RxLife.toMain(lifecycle))
            .subscribe({
                // A response with isSuccess false still arrives as a normal result, so its code
                // and message go to the error-code handler rather than the exception path.
                if (it.isSuccess) {
                    mView?.showToastSuccess(R.string.send_success)
                    mView.onGetOldPhoneVerificationCode()
                } else {
                    HttpErrorUtils.handleErrorCode(it.code, it.msg)
                }
            }, {
                HttpErrorUtils.handleException(it)
            })
    }

    override fun getNewVerificationCode(phoneNumber: String) {
        mModel.getNewVerificationCode(phoneNumber)
            .doOnSubscribe { mView.showLoading(R.string.loading_sending) }
            .doFinally { mView.hideLoading() }
            .to(RxLife.toMain(lifecycle))
            .subscribe({
                if (it.isSuccess) {
                    mView?.showToastSuccess(R.string.send_success)
                    mView.onGetNewVerificationCode()
                } else {
                    HttpErrorUtils.handleErrorCode(it.code, it.msg)
                }
            }, {
                HttpErrorUtils.handleException(it)
            })
    }

    override fun changePhone(oldSmsCode: String, newPhoneNumber: String, newSmsCode: String) {
        mModel.changePhone(oldSmsCode, newPhoneNumber, newSmsCode)
            .doOnSubscribe { mView.showLoading() }
            .doFinally { mView.hideLoading() }
            .to(RxLife.toMain(lifecycle))
            .subscribe({
                if (it.isSuccess) {
                    mView?.showToastSuccess(R.string.change_success)
                    // 更改本地手机号
                    SpUserManager.getInstance().savePhoneNumber(it.data)
                    // Finishing comes after the save, so the stored number is already updated when
                    // the screen closes.
                    mView.finishActivity()
                } else {
                    HttpErrorUtils.handleErrorCode(it.code, it.msg)
                }
            }, {
                HttpErrorUtils.handleException(it)
            })
    }

}
