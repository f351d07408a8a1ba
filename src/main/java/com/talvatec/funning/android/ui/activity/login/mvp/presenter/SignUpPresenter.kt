/*
 * Handles registration: sending the SMS verification code, uploading an avatar and creating the
 * account. The flow is getSmsCode first, then uploadAvatar, which on upload success calls signUp
 * with the uploaded key as avatarUrl. signUp saves the user id and tokens, then getUserInfo saves
 * the profile before onSignUpSuccess. A failure at any step hides the loading indicator and passes
 * the code or exception to HttpErrorUtils.
 */
package com.talvatec.funning.android.ui.activity.login.mvp.presenter

import android.content.Context
import com.rxjava.rxlife.RxLife
import com.talvatec.funning.android.R
import com.talvatec.funning.android.base.mvp.BasePresenter
import com.talvatec.funning.android.beans.user.LoginInfoBean
import com.talvatec.funning.android.http.HttpErrorUtils
import com.talvatec.funning.android.listener.QnUploadListener
import com.talvatec.funning.android.manager.QnUploadManager
import com.talvatec.funning.android.manager.SpUserManager
import com.talvatec.funning.android.ui.activity.login.mvp.contract.SignUpContract
import com.talvatec.funning.android.ui.activity.login.mvp.model.SignUpModel
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers

/**
 * 注册
 */
class SignUpPresenter(context: Context, model: SignUpModel, view: SignUpContract.View) :
    BasePresenter<SignUpModel, SignUpContract.View>(context, model, view), SignUpContract.Presenter {

    /**
     * doFinally hides the indicator after success, error or disposal, so neither callback below
     * has to.
     */
    override fun getSmsCode(phoneNumber: String) {
        mModel.getSmsCode(phoneNumber)
            .doOnSubscribe { mView.showLoading(R.string.loading_sending) }
            .doFinally { mView.hideLoading() }
            .to(RxLife.toMain(lifecycle))
            .subscribe({
                kotlin.run {
                    if (it.isSuccess) {
                        // Whatever the response carries as data is passed to the view unchanged.
                        mView.onSmsCodeSendSuccess(it.data)
                    } else {
                        HttpErrorUtils.handleErrorCode(it.code, it.msg)
                    }
                }
            }, {
                kotlin.run {
                    HttpErrorUtils.handleException(it)
                }
            })
    }

    /**
     * Not an override, so it is called directly rather than through the contract. The indicator
     * shown here stays up into signUp, which shows its own message when it subscribes. The other
     * fields are only carried through to signUp.
     */
    fun uploadAvatar(path: String, nickname: String, phoneNumber: String, verificationCode: String, password: String) {
        mView.showLoading(R.string.loading_upload)
        QnUploadManager.getInstance().uploadFile(path, "avatar", object : QnUploadListener {
            override fun uploadSuccess(keyList: List<String>, keyStr: String) {
                // keyStr, not keyList, becomes the avatarUrl sent to signUp.
                signUp(keyStr, nickname, phoneNumber, verificationCode, password)
            }

            // Upload failures reuse HttpErrorUtils with the uploader's own code and message, and
            // signUp is never reached.
            override fun uploadError(errorCode: Int, errorMsg: String) {
                mView.hideLoading()
                HttpErrorUtils.handleErrorCode(errorCode, errorMsg)
            }

        })
    }

    override fun signUp(avatarUrl: String, nickname: String, phoneNumber: String, verificationCode: String, password: String) {
        mModel.signUp(avatarUrl, nickname, phoneNumber, verificationCode, password)
            .observeOn(AndroidSchedulers.mainThread())
            .doOnSubscribe { mView.showLoading(R.string.loading_sign_up) }
            .to(RxLife.toMain(lifecycle))
            .subscribe({
                kotlin.run {
                    // Credentials are persisted before the profile request, so they stay saved
                    // even if getUserInfo fails afterwards.
                    if (it.isSuccess) {
                        SpUserManager.getInstance().saveUserId(it.data.userId)
                        SpUserManager.getInstance().saveToken(it.data.apiToken)
                        SpUserManager.getInstance().saveNimToken(it.data.imToken)
                        getUserInfo(it.data)
                    } else {
                        mView.hideLoading()
                        HttpErrorUtils.handleErrorCode(it.code, it.msg)
                    }
                }
            }, {
                kotlin.run {
                    mView.hideLoading()
                    HttpErrorUtils.handleException(it)
                }
            })
    }

    /**
     * Same flow as the login profile step, but it reports onSignUpSuccess. The indicator is hidden
     * here only on failure.
     */
    private fun getUserInfo(loginInfoBean: LoginInfoBean) {
        mModel.getUserInfo()
            .observeOn(AndroidSchedulers.mainThread())
            .to(RxLife.toMain(lifecycle))
            .subscribe({
                kotlin.run {
                    if (it.isSuccess) {
                        SpUserManager.getInstance().saveUserInfo(it.data)
                        mView.onSignUpSuccess(loginInfoBean)
                    } else {
                        mView.hideLoading()
                        HttpErrorUtils.handleErrorCode(it.code, it.msg)
                    }
                }
            }, {
                kotlin.run {
                    mView.hideLoading()
                    HttpErrorUtils.handleException(it)
                }
            })
    }


}
