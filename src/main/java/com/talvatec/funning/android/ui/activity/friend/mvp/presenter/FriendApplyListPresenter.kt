/*
 * Loads friend applications through the model and delivers them to the view on the main thread,
 * with a loading indicator shown while the request runs. Failures reported by the server and
 * thrown errors both go to the shared HTTP error helpers, never to the view.
 */
package com.talvatec.funning.android.ui.activity.friend.mvp.presenter

import android.content.Context

import com.rxjava.rxlife.RxLife
import com.talvatec.funning.android.base.mvp.BasePresenter
import com.talvatec.funning.android.http.HttpErrorUtils
import com.talvatec.funning.android.ui.activity.friend.mvp.contract.FriendApplyListContract
import com.talvatec.funning.android.ui.activity.friend.mvp.model.FriendApplyListModel

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers

class FriendApplyListPresenter(
    context: Context,
    model: FriendApplyListModel,
    view: FriendApplyListContract.View
) : BasePresenter<FriendApplyListModel, FriendApplyListContract.View>(context, model, view),
    FriendApplyListContract.Presenter {

    override fun getFriendApplyList() {
        // doFinally runs on completion, on error or on disposal, so hideLoading matches
        // showLoading even when RxLife ends the subscription along with the lifecycle.
        // doOnSubscribe sits before observeOn, so showLoading runs on the subscribing thread.
        mModel.getFriendApplyList()
            .doOnSubscribe { mView.showLoading() }
            .observeOn(AndroidSchedulers.mainThread())
            .doFinally { mView.hideLoading() }
            .to(RxLife.toMain(lifecycle))
            .subscribe({ response ->

                if (response.isSuccess()) {
                    mView.onGetFriendApplyListSuccess(response.getData())
                } else {
                    // The response arrived but reports failure, so the error code is handled
                    // centrally and the view gets no list.
                    HttpErrorUtils.handleErrorCode(response)
                }

            }, { e ->
                HttpErrorUtils.handleException(e)
            })
    }

}
