/*
 * Runs the two PC-login requests from AuthorizedPcLoginAtModel and routes their results to the
 * view. Each call shows loading on subscribe and hides it in doFinally, so the spinner clears on
 * success, error or disposal. RxLife.toMain ties the stream to the presenter's lifecycle and
 * delivers results on the main thread. A response that is not isSuccess and a thrown error both go
 * to HttpErrorUtils.handleError.
 */
package com.talvatec.funning.android.ui.activity.comm.mvp.presenter

import android.content.Context

import com.rxjava.rxlife.RxLife
import com.talvatec.funning.android.base.mvp.BasePresenter
import com.talvatec.funning.android.http.HttpErrorUtils
import com.talvatec.funning.android.ui.activity.comm.mvp.contract.AuthorizedPcLoginAtContract
import com.talvatec.funning.android.ui.activity.comm.mvp.model.AuthorizedPcLoginAtModel

class AuthorizedPcLoginAtPresenter(context: Context, model: AuthorizedPcLoginAtModel, view: AuthorizedPcLoginAtContract.View) : BasePresenter<AuthorizedPcLoginAtModel, AuthorizedPcLoginAtContract.View>(context, model, view), AuthorizedPcLoginAtContract.Presenter {

    override fun getAuthorPcLoginInfo(author: String) {
        mModel.getAuthorPcLoginInfo(author)
                .doOnSubscribe {
                    mView.showLoading()
                }
                .doFinally {
                    mView.hideLoading()
                }
                .to(RxLife.toMain(lifecycle))
                .subscribe({
                    if (it.isSuccess) {
                        // This is an exact string compare: data "Mac" gives true, while null,
                        // "mac" or any other value gives false.
                        mView.onGetAuthorPcLoginInfo(it.data == "Mac")
                    } else {
                        HttpErrorUtils.handleError(it)
                    }
                }, {
                    HttpErrorUtils.handleError(it)
                })
    }

    override fun confirmPcLoginInfo() {
        mModel.confirmPcLoginInfo()
                .doOnSubscribe {
                    mView.showLoading()
                }
                .doFinally {
                    mView.hideLoading()
                }
                .to(RxLife.toMain(lifecycle))
                .subscribe({
                    if (it.isSuccess) {
                        // On confirmation the server's msg is shown before the activity is closed.
                        mView.showToastSuccess(it.msg)
                        mView.finishActivity()
                    } else {
                        HttpErrorUtils.handleError(it)
                    }
                }, {
                    HttpErrorUtils.handleError(it)
                })
    }

}
