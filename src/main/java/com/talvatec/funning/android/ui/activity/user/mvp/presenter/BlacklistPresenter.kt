/*
 * Drives the blacklist screen. Each call subscribes to a BlacklistModel request, manages the
 * view's loading indicator around it and, on the main thread, passes successful data to the view.
 * Non-success codes go to HttpErrorUtils.handleErrorCode and thrown errors go to handleException.
 * The subscription is bound to the lifecycle through RxLife.
 */
package com.talvatec.funning.android.ui.activity.user.mvp.presenter

import android.content.Context
import com.rxjava.rxlife.RxLife
import com.talvatec.funning.android.R
import com.talvatec.funning.android.base.mvp.BasePresenter
import com.talvatec.funning.android.http.HttpErrorUtils
import com.talvatec.funning.android.ui.activity.user.mvp.contract.BlacklistContract
import com.talvatec.funning.android.ui.activity.user.mvp.model.BlacklistModel
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers

class BlacklistPresenter(context: Context, model: BlacklistModel, view: BlacklistContract.View) :
    BasePresenter<BlacklistModel, BlacklistContract.View>(context, model, view), BlacklistContract.Presenter {
    
    /** 获取黑名单列表 */
    override fun getBlacklist(pageIndex: Int) {
        // The loading indicator appears when the request is subscribed. doFinally hides it on
        // success, error and disposal alike.
        mModel.getBlacklist(pageIndex)
            .doOnSubscribe { mView.showLoading() }
            .doFinally { mView.hideLoading() }
            .observeOn(AndroidSchedulers.mainThread())
            .to((RxLife.toMain(lifecycle)))
            .subscribe({ response ->
                if (response.isSuccess) {
                    // The page's data is handed over exactly as the server returned it.
                    mView.onGetBlacklistSuccess(response.data)
                } else {
                    HttpErrorUtils.handleErrorCode(response)
                }
            }, { e ->
                HttpErrorUtils.handleException(e)
            })
    }
    
    /** 移除黑名单 */
    override fun removeBlacklist(userId: String, index: Int) {
        // doFinally is empty here, so on success the loading indicator stays up. Only the two
        // failure paths below hide it.
        mModel.removeBlacklist(userId)
            .doOnSubscribe { mView.showLoading(R.string.loading_remove) }
            .doFinally { }
            .observeOn(AndroidSchedulers.mainThread())
            .to((RxLife.toMain(lifecycle)))
            .subscribe({ response ->
                if (response.isSuccess) {
                    // The caller's list index is returned unchanged, because the server reply
                    // carries no position.
                    mView.onRemoveBlacklistSuccess(index)
                } else {
                    mView.hideLoading()
                    HttpErrorUtils.handleErrorCode(response)
                }
            }, { e ->
                mView.hideLoading()
                HttpErrorUtils.handleException(e)
            })
    }
}
