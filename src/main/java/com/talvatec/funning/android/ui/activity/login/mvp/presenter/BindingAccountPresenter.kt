/*
 * Runs account binding: asks the model for an SMS code, then binds with the given parameters,
 * saves the returned token, user ID and IM token, and fetches and saves the user profile. Every
 * request is bound to the lifecycle through RxLife.toMain. The view hears of success through
 * onSendSmsCode or onBindingAccount.
 */
package com.talvatec.funning.android.ui.activity.login.mvp.presenter

import android.content.Context
import com.rxjava.rxlife.RxLife
import com.talvatec.funning.android.R
import com.talvatec.funning.android.base.mvp.BasePresenter
import com.talvatec.funning.android.beans.user.LoginInfoBean
import com.talvatec.funning.android.http.HttpErrorUtils
import com.talvatec.funning.android.manager.SpUserManager
import com.talvatec.funning.android.ui.activity.login.mvp.contract.BindingAccountContract
import com.talvatec.funning.android.ui.activity.login.mvp.model.BindingAccountModel
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers

/**
 * 账号绑定
 */
class BindingAccountPresenter(context: Context, model: BindingAccountModel, view: BindingAccountContract.View)
    : BasePresenter<BindingAccountModel, BindingAccountContract.View>(context, model, view),
    BindingAccountContract.Presenter {

    /**
     * Loading is hidden in doFinally, so it clears on success, error code and exception alike.
     */
    override fun sendSmsCode(phoneNumber: String) {
        mModel.sendSmsCode(phoneNumber)
            .doOnSubscribe { mView.showLoading(R.string.loading_sending) }
            .doFinally { mView.hideLoading() }
            .to(RxLife.toMain(lifecycle))
            .subscribe({
                if (it.isSuccess) {
                    mView.onSendSmsCode(it.data)
                } else {
                    HttpErrorUtils.handleErrorCode(it.code, it.msg)
                }
            }) {
                HttpErrorUtils.handleException(it)
            }
    }

    /**
     * There is no doFinally here, so the loading indicator stays up into getUserInfo. Each failure
     * branch hides it itself, and the success branch leaves it showing.
     */
    override fun bindingAccount(params: Map<String, Any>) {
        mModel.bindingAccount(params)
            .doOnSubscribe { mView.showLoading(R.string.loading_binding) }
            .to(RxLife.toMain(lifecycle))
            .subscribe({
                if (it.isSuccess) {
                    // Credentials are saved before the profile request, and they stay saved if
                    // that request fails.
                    SpUserManager.getInstance().saveToken(it.data.apiToken)
                    SpUserManager.getInstance().saveUserId(it.data.userId)
                    SpUserManager.getInstance().saveNimToken(it.data.imToken)
                    getUserInfo(it.data)
                } else {
                    mView.hideLoading()
                    HttpErrorUtils.handleErrorCode(it)
                }
            }) {
                mView.hideLoading()
                HttpErrorUtils.handleException(it)
            }
    }

    /**
     * onBindingAccount receives the binding result, not the fetched profile, and only after the
     * profile is saved.
     */
    private fun getUserInfo(loginInfoBean: LoginInfoBean) {
        mModel.getUserInfo()
            .observeOn(AndroidSchedulers.mainThread())
            .to(RxLife.toMain(lifecycle))
            .subscribe({
                if (it.isSuccess) {
                    SpUserManager.getInstance().saveUserInfo(it.data)
                    mView.onBindingAccount(loginInfoBean)
                } else {
                    mView.hideLoading()
                    mView.showTips(context.getString(R.string.tips_login_get_user_info_error, it.code))
                }
            }) {
                mView.hideLoading()
                // An exception carries no response code, so the fixed code 1027 goes into the tip
                // instead.
                mView.showTips(context.getString(R.string.tips_login_get_user_info_error, 1027))
            }
    }

}
