/*
 * Runs the group moment feed requests and reports them to the view. The list call passes the
 * load-more flag through untouched with the data. The momentPrise call carries the row position
 * and moment id through to its callback. Both are bound to the lifecycle via RxLife.
 */
package com.talvatec.funning.android.ui.fragment.mvp.presenter

import android.content.Context
import com.rxjava.rxlife.RxLife
import com.talvatec.funning.android.base.mvp.BasePresenter
import com.talvatec.funning.android.http.HttpErrorUtils
import com.talvatec.funning.android.ui.fragment.mvp.contract.RecommendGroupMomentContract
import com.talvatec.funning.android.ui.fragment.mvp.model.RecommendGroupMomentModel
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers

class RecommendGroupMomentPresenter(
    context: Context,
    model: RecommendGroupMomentModel,
    view: RecommendGroupMomentContract.View
) : BasePresenter<RecommendGroupMomentModel, RecommendGroupMomentContract.View>(
    context,
    model,
    view
), RecommendGroupMomentContract.Presenter {

    override fun getRecommendGroupMomentList(isMyJoin:Boolean,pageIndex: Int, isLoadMore: Boolean) {
        mModel.getRecommendGroupMomentList(isMyJoin,pageIndex)
            .doOnSubscribe {

            }
            .doFinally {

            }
            .subscribeOn(AndroidSchedulers.mainThread())
            .to(RxLife.toMain(lifecycle))
            .subscribe({
                // A successful response passes its data list together with the caller's
                // isLoadMore. For example, page 2 requested with isLoadMore=true reaches the view
                // as (true, list).
                if (it.isSuccess) {
                    mView.onGetRecommendGroupMomentList(isLoadMore, it.data)
                } else {
                    // Server-reported failures go to handleErrorCode, while network or parse
                    // errors reach handleException in the error callback.
                    HttpErrorUtils.handleErrorCode(it)
                }
            }, {
                HttpErrorUtils.handleException(it)
            })
    }

    override fun momentPrise(momentId: String, position: Int) {
        mModel.momentPrise(momentId)
            .doOnSubscribe {

            }
            .doFinally {

            }
            .to(RxLife.toMain(lifecycle))
            .subscribe({
                if (it.isSuccess) {
                    // position and momentId are the arguments captured from this call, not values
                    // taken from the response.
                    mView.onMomentPrise(position,momentId,it.data)
                } else {
                    HttpErrorUtils.handleError(it)
                }
            }, {
                // Unlike the list call, both failure paths here go to handleError.
                HttpErrorUtils.handleError(it)
            })
    }
}
