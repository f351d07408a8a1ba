/*
 * Presenter for a friend's settings screen that sends blacklist and delete requests through the
 * model and reports the result to the view. Both methods follow one pattern: show a loading
 * message when the request is subscribed. On a successful response they call onOptFriendSuccess
 * with a flag telling deletion from blacklisting. Otherwise they hide the loading state and pass
 * the error response or exception to HttpErrorUtils.
 */
package com.talvatec.funning.android.ui.activity.friend.mvp.presenter

import android.content.Context

import com.rxjava.rxlife.RxLife
import com.talvatec.funning.android.R
import com.talvatec.funning.android.base.mvp.BasePresenter
import com.talvatec.funning.android.http.HttpErrorUtils
import com.talvatec.funning.android.ui.activity.friend.mvp.contract.FriendSettingContract
import com.talvatec.funning.android.ui.activity.friend.mvp.model.FriendSettingModel

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers

class FriendSettingPresenter(
    context: Context,
    model: FriendSettingModel,
    view: FriendSettingContract.View
) : BasePresenter<FriendSettingModel, FriendSettingContract.View>(context, model, view),
    FriendSettingContract.Presenter {
    override fun addToBlacklist(userId: String) {
        // subscribeOn the main thread makes doOnSubscribe, and so showLoading, run there; RxLife
        // ties the request to lifecycle and delivers the result on the main thread.
        mModel.addToBlacklist(userId)
            .doOnSubscribe { mView.showLoading(R.string.loading_add) }.subscribeOn(
                AndroidSchedulers.mainThread()
            ).to(RxLife.toMain(lifecycle))
            .subscribe({ resp ->
                if (resp.isSuccess) {
                    // false marks the blacklist action; deleteFriend passes true to the same
                    // callback.
                    mView.onOptFriendSuccess(false)
                } else {
                    mView.hideLoading()
                    HttpErrorUtils.handleErrorCode(resp)
                }
            }, { e ->
                mView.hideLoading()
                HttpErrorUtils.handleException(e)
            })
    }

    override fun deleteFriend(userId: String) {
        mModel.deleteFriend(userId).doOnSubscribe { mView.showLoading(R.string.loading_delete) }
            .subscribeOn(AndroidSchedulers.mainThread()).to(RxLife.toMain(lifecycle))
            .subscribe({ resp ->
                if (resp.isSuccess) {
                    mView.onOptFriendSuccess(true)
                } else {
                    mView.hideLoading()
                    HttpErrorUtils.handleErrorCode(resp)
                }
            }, { e ->
                mView.hideLoading()
                HttpErrorUtils.handleException(e)
            })
    }
}
