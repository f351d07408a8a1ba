/*
 * Loads group classifications from the model and shows a loading state around the request.
 * Successful data goes to the view on the main thread.
 */
package com.talvatec.funning.android.ui.activity.search.mvp.presenter

import android.content.Context
import com.rxjava.rxlife.RxLife
import com.talvatec.funning.android.base.mvp.BasePresenter
import com.talvatec.funning.android.http.HttpErrorUtils
import com.talvatec.funning.android.ui.activity.search.mvp.contract.RecommendGroupContract
import com.talvatec.funning.android.ui.activity.search.mvp.model.RecommendGroupModel
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers

class RecommendGroupPresenter constructor(context: Context, model: RecommendGroupModel, view: RecommendGroupContract.View) : BasePresenter<RecommendGroupModel, RecommendGroupContract.View>(context, model, view), RecommendGroupContract.Presenter {
    override fun getGroupClassificationContract() {
        // Each call starts a new request. showLoading runs on subscribe and hideLoading on
        // success, error or disposal, so the two pair up.
        mModel.getGroupClassificationContract()
                .doOnSubscribe { mView.showLoading() }
                .doFinally { mView.hideLoading() }
                .observeOn(AndroidSchedulers.mainThread())
                .to(RxLife.toMain(lifecycle))
                .subscribe({
                    // A response that arrived but is not successful goes to the error code
                    // handler. Transport or parse errors reach the exception handler below.
                    if (it.isSuccess) {
                        mView.getGroupClassificationContract(it.data)
                    } else {
                        HttpErrorUtils.handleErrorCode(it)
                    }
                }, {
                    HttpErrorUtils.handleException(it)
                })
    }
}
