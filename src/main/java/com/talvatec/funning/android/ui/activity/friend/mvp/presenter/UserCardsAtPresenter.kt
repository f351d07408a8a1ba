/*
 * Presenter that loads one user's card data through the model and hands it to the view's
 * onGetUserCardInfo. Loading is shown on subscribe and hidden once the request ends, whatever the
 * outcome, while error responses and exceptions go to HttpErrorUtils.
 */
package com.talvatec.funning.android.ui.activity.friend.mvp.presenter

import android.content.Context
import android.os.Handler
import android.os.Looper

import com.rxjava.rxlife.RxLife
import com.talvatec.funning.android.base.mvp.BasePresenter
import com.talvatec.funning.android.http.HttpErrorUtils
import com.talvatec.funning.android.ui.activity.friend.mvp.contract.UserCardsAtContract
import com.talvatec.funning.android.ui.activity.friend.mvp.model.UserCardsAtModel

class UserCardsAtPresenter(
    context: Context,
    model: UserCardsAtModel,
    view: UserCardsAtContract.View
) : BasePresenter<UserCardsAtModel, UserCardsAtContract.View>(context, model, view),
    UserCardsAtContract.Presenter {

    override fun getUserCardInfo(userId: String) {
        mModel.getUserCardInfo(userId).doOnSubscribe { mView.showLoading() }.doFinally {
            // doFinally runs after success, error or disposal and may fire off the main thread. So
            // hideLoading is called directly only on the main looper and is otherwise posted to
            // it.
            if (Looper.myLooper() == Looper.getMainLooper()) mView.hideLoading()
            else Handler(Looper.getMainLooper()).post { mView.hideLoading() }
        }.to(RxLife.toMain(lifecycle)).subscribe({ resp ->
            if (resp.isSuccess) {
                mView.onGetUserCardInfo(resp.data)
            } else {
                HttpErrorUtils.handleErrorCode(resp)
            }
        }, { e ->
            HttpErrorUtils.handleException(e)
        })
    }
}
