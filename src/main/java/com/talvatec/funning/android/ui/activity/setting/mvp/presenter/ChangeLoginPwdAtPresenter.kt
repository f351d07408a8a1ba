/*
 * Runs the password change flow for its view. getOldPhoneVerificationCode requests an SMS code and
 * tells the view once it is sent, and changePassword submits that code with the new password. Each
 * call shows a loading dialog while the request runs and hides it when the stream completes or
 * fails. Failing response codes and exceptions go to HttpErrorUtils.
 */
package com.talvatec.funning.android.ui.activity.setting.mvp.presenter

import android.content.Context
import com.rxjava.rxlife.RxLife
import com.talvatec.funning.android.R
import com.talvatec.funning.android.base.mvp.BasePresenter
import com.talvatec.funning.android.helper.AppHelper
import com.talvatec.funning.android.http.HttpErrorUtils
import com.talvatec.funning.android.ui.activity.setting.mvp.contract.ChangeLoginPwdAtContract
import com.talvatec.funning.android.ui.activity.setting.mvp.model.ChangeLoginPwdAtModel

class ChangeLoginPwdAtPresenter(
    context: Context,
    model: ChangeLoginPwdAtModel,
    view: ChangeLoginPwdAtContract.View
) : BasePresenter<ChangeLoginPwdAtModel, ChangeLoginPwdAtContract.View>(context, model, view),
    ChangeLoginPwdAtContract.Presenter {
    override fun getOldPhoneVerificationCode() {
        mModel.getOldPhoneVerificationCode()
            .doOnSubscribe {
                mView.showLoading(R.string.loading_sending)
            }
            .doFinally {
                mView.hideLoading()
            }
            .to(RxLife.toMain(lifecycle))
            .subscribe({
                if (it.isSuccess()) {
                    mView.showToastSuccess(R.string.send_success)
                    // The view is told only after a successful response, not when the request is
                    // merely sent.
                    mView.onGetOldPhoneVerificationCode()
                } else {
                    HttpErrorUtils.handleErrorCode(it.code, it.msg)
                }
            }, { e ->
                HttpErrorUtils.handleException(e)
            })
    }

    override fun changePassword(smsCode: String, newPassword: String) {
        mModel.changePassword(smsCode, newPassword)
            .doOnSubscribe {
                // Reuses the same sending loading text as the code request.
                mView.showLoading(R.string.loading_sending)
            }
            .doFinally {
                mView.hideLoading()
            }
            .to(RxLife.toMain(lifecycle))
            .subscribe({
                if (it.isSuccess()) {
                    mView.showToastSuccess(R.string.change_success)
                    // On success no view callback is made, and the flow ends in AppHelper.loginOut
                    // with the presenter's context.
                    AppHelper.INSTANCE.loginOut(context)
                } else {
                    HttpErrorUtils.handleErrorCode(it.code, it.msg)
                }
            }, { e ->
                HttpErrorUtils.handleException(e)
            })
    }
}
