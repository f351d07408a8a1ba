/*
 * Presenter that loads a red envelope's details and its received-user list and delivers each to
 * the view. Each request shows loading when subscribed and hides it when it finishes. Each is
 * bound to the lifecycle through RxLife.toMain. Failed responses go to
 * HttpErrorUtils.handleErrorCode and exceptions to handleException, without calling the view.
 */
package com.talvatec.funning.android.ui.activity.redenvelope.mvp.presenter

import android.content.Context
import com.rxjava.rxlife.RxLife
import com.talvatec.funning.android.base.mvp.BasePresenter
import com.talvatec.funning.android.http.HttpErrorUtils
import com.talvatec.funning.android.ui.activity.redenvelope.mvp.contract.RedEnvelopeDetailsContract
import com.talvatec.funning.android.ui.activity.redenvelope.mvp.model.RedEnvelopeDetailsModel

class RedEnvelopeDetailsPresenter(
    context: Context,
    model: RedEnvelopeDetailsModel,
    view: RedEnvelopeDetailsContract.View,
) :
    BasePresenter<RedEnvelopeDetailsModel, RedEnvelopeDetailsContract.View>(context, model, view),
    RedEnvelopeDetailsContract.Presenter {
    /**
     * One call here subscribes two requests: the details request and, from inside its
     * doOnSubscribe, a separate list request. As a result, showLoading and hideLoading each run
     * twice, and the two results can arrive in either order.
     */
    override fun getRedEnvelopeDetails(redEnvelopeId: String) {
        mModel.getRedEnvelopeDetails(redEnvelopeId)
            .doOnSubscribe {
                mView.showLoading()
                // the received-user list is loaded alongside the details
                getRedEnvelopeReceivedUsers(redEnvelopeId)
            }
            .doFinally { mView.hideLoading() }
            .to(RxLife.toMain(lifecycle))
            .subscribe({ response ->
                if (response.isSuccess) {
                    mView.onGetRedEnvelopeDetails(response.data)
                } else {
                    HttpErrorUtils.handleErrorCode(response)
                }
            }, {
                HttpErrorUtils.handleException(it)
            })
    }

    /**
     * Can be called on its own to reload only the list; the view receives response.data unchanged,
     * which may be null.
     */
    override fun getRedEnvelopeReceivedUsers(redEnvelopeId: String) {
        mModel.getRedEnvelopeReceivedUsers(redEnvelopeId)
            .doOnSubscribe { mView.showLoading() }
            .doFinally { mView.hideLoading() }
            .to(RxLife.toMain(lifecycle))
            .subscribe({ response ->
                if (response.isSuccess) {
                    mView.onGetRedEnvelopeReceivedUsers(response.data)
                } else {
                    HttpErrorUtils.handleErrorCode(response)
                }
            }, {
                HttpErrorUtils.handleException(it)
            })
    }

}
