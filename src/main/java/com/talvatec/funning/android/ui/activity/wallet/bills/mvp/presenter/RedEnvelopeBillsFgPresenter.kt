/*
 * Drives the red-envelope bills view. Each method subscribes to a model request, hands successful
 * data to the view, and routes both failed responses and stream errors to HttpErrorUtils.
 * Subscriptions are tied to the presenter's lifecycle through RxLife.toMain, which also delivers
 * results on the main thread. Cleanup sits in doFinally and is posted to the main looper, so the
 * view's completion and hideLoading calls reach the UI thread whichever thread ends the stream.
 */
package com.talvatec.funning.android.ui.activity.wallet.bills.mvp.presenter

import android.content.Context
import android.os.Handler
import android.os.Looper
import com.rxjava.rxlife.RxLife
import com.talvatec.funning.android.base.mvp.BasePresenter
import com.talvatec.funning.android.http.HttpErrorUtils
import com.talvatec.funning.android.ui.activity.wallet.bills.mvp.contract.RedEnvelopeBillsFgContract
import com.talvatec.funning.android.ui.activity.wallet.bills.mvp.model.RedEnvelopeBillsFgModel

class RedEnvelopeBillsFgPresenter(
    context: Context,
    model: RedEnvelopeBillsFgModel,
    view: RedEnvelopeBillsFgContract.View
):BasePresenter<RedEnvelopeBillsFgModel, RedEnvelopeBillsFgContract.View>(context, model, view),
    RedEnvelopeBillsFgContract.Presenter {

    /**
     * isLoadMore is not sent to the server; it is only handed back to the view together with the
     * data.
     */
    override fun getRedEnvelopeBills(type: Int, pageIndex: Int, isLoadMore: Boolean) {
        mModel.getRedEnvelopeBills(type, pageIndex)
            .doOnSubscribe { }
            .doFinally {
                // doFinally sits before the RxLife operator, so it may run off the main thread;
                // posting keeps the view calls on the UI thread. It fires on success, error and
                // disposal alike.
                Handler(Looper.getMainLooper()).post {
                    mView.onGetRedEnvelopeBillsComplete()
                    mView.hideLoading()
                }
            }
            .to(RxLife.toMain(lifecycle))
            .subscribe({
                // A delivered response can still carry a server-side failure, so isSuccess decides
                // between showing the data and error handling.
                if (it.isSuccess())
                    mView.onGetRedEnvelopeBills(it.data, isLoadMore)
                else
                    HttpErrorUtils.handleError(it)
            },{
                // Network or parsing errors arrive here as a Throwable rather than a HiResponse.
                HttpErrorUtils.handleError(it)
            })
    }

    override fun getMyRedEnvelopeInfo() {
        mModel.getMyRedEnvelopeInfo()
            .doOnSubscribe { }
            .doFinally {
                // Only hideLoading is posted here; this request has no completion callback.
                Handler(Looper.getMainLooper()).post { mView.hideLoading() }
            }
            .to(RxLife.toMain(lifecycle))
            .subscribe({
                // This uses the same success/failure split as the bill list, but there is no
                // load-more flag.
                if (it.isSuccess()) mView.onGetMyRedEnvelopeInfo(it.data)
                else HttpErrorUtils.handleError(it)
            },{
                HttpErrorUtils.handleError(it)
            })
    }
}
