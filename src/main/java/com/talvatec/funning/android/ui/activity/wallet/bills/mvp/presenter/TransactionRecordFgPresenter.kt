/*
 * Loads transaction records for the transaction record view, passing type, month and page to the
 * model and reporting the outcome back. Unlike the red-envelope presenter, it switches to the main
 * thread with observeOn before doFinally. The completion and hideLoading calls therefore run on
 * the UI thread without posting through a Handler.
 */
package com.talvatec.funning.android.ui.activity.wallet.bills.mvp.presenter

import android.content.Context
import com.rxjava.rxlife.RxLife
import com.talvatec.funning.android.base.mvp.BasePresenter
import com.talvatec.funning.android.http.HttpErrorUtils
import com.talvatec.funning.android.ui.activity.wallet.bills.mvp.contract.TransactionRecordFgContract
import com.talvatec.funning.android.ui.activity.wallet.bills.mvp.model.TransactionRecordFgModel
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers

class TransactionRecordFgPresenter(
    context: Context,
    model: TransactionRecordFgModel,
    view: TransactionRecordFgContract.View
): BasePresenter<TransactionRecordFgModel, TransactionRecordFgContract.View>(context, model, view),
    TransactionRecordFgContract.Presenter {

    override fun getTransactionRecords(type: Int, time: Long, pageIndex: Int, isLoadMore: Boolean) {
        mModel.getTransactionRecords(type, time, pageIndex)
            .observeOn(AndroidSchedulers.mainThread())
            .doFinally {
                // This runs for success, error and disposal alike, so the view gets its completion
                // and loading signals however the request ends.
                mView.onGetTransactionRecordComplete()
                mView.hideLoading()
            }
            .to(RxLife.toMain(lifecycle))
            .subscribe({
                // it.data is passed on as received; isLoadMore only travels back to the view.
                if (it.isSuccess())
                    mView.onGetTransactionRecords(it.data, isLoadMore)
                else
                    HttpErrorUtils.handleError(it)
            },{
                // Transport and parsing errors arrive as a Throwable; failed responses that carry
                // a body go through the other branch.
                HttpErrorUtils.handleError(it)
            })
    }
}
