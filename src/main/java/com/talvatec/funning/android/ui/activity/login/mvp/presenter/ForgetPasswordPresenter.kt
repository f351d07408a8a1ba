/*
 * Handles the forgot-password flow: sends an SMS code for a phone number, then resets the password
 * from that number, the code and a new password. Both calls go through the model, show a loading
 * indicator that doFinally hides, and are bound to the lifecycle. Error codes and exceptions go to
 * HttpErrorUtils.
 */
package com.talvatec.funning.android.ui.activity.login.mvp.presenter

import android.content.Context
import com.rxjava.rxlife.RxLife
import com.talvatec.funning.android.R
import com.talvatec.funning.android.base.mvp.BasePresenter
import com.talvatec.funning.android.http.HttpErrorUtils
import com.talvatec.funning.android.ui.activity.login.mvp.contract.ForgetPasswordContract
import com.talvatec.funning.android.ui.activity.login.mvp.model.ForgetPasswordModel
import com.talvatec.funning.android.utils.UITools

class ForgetPasswordPresenter(context: Context, model: ForgetPasswordModel, view: ForgetPasswordContract.View)
    : BasePresenter<ForgetPasswordModel, ForgetPasswordContract.View>(context, model, view),
    ForgetPasswordContract.Presenter {

    /**
     * Only a successful response reaches the view, through onSmsCodeSendSuccess with the response
     * data. Failures are reported only through HttpErrorUtils.
     */
    override fun getSmsCode(phoneNumber: String) {
        mModel.getSmsCode(phoneNumber)
            .doOnSubscribe { mView.showLoading(R.string.loading_sending) }
            .doFinally { mView.hideLoading(); }
            .to(RxLife.toMain(lifecycle))
            .subscribe({
                if (it.isSuccess) {
                    mView.onSmsCodeSendSuccess(it.data)
                } else {
                    HttpErrorUtils.handleErrorCode(it.code, it.msg)
                }
            }) {
                HttpErrorUtils.handleException(it)
            }
    }

    /**
     * On success the view shows a toast and finishes the activity. On any failure the screen stays
     * open, so the user can correct the input and retry.
     */
    override fun resetPassword(phoneNumber: String, smsCode: String, password: String) {
        mModel.resetPassword(phoneNumber, smsCode, password)
            .doOnSubscribe { mView.showLoading(R.string.loading_reset) }
            .doFinally { mView.hideLoading(); }
            .to(RxLife.toMain(lifecycle))
            .subscribe({
                if (it.isSuccess) {
                    mView.showToastSuccess(UITools.getString(R.string.password_reset_success))
                    mView.finishActivity()
                } else {
                    HttpErrorUtils.handleErrorCode(it.code, it.msg)
                }
            }) {
                HttpErrorUtils.handleException(it)
            }
    }

}
