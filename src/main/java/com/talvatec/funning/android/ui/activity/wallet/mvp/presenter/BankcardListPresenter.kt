/*
 * Drives the bankcard list: each call subscribes to a Model Observable, toggles the View's loading
 * state, delivers results on the main thread bound to the lifecycle, and routes failures to
 * HttpErrorUtils. A successful unbind chains into a fresh network load of the list.
 */
package com.talvatec.funning.android.ui.activity.wallet.mvp.presenter

import android.content.Context
import com.rxjava.rxlife.RxLife
import com.talvatec.funning.android.R
import com.talvatec.funning.android.base.mvp.BasePresenter
import com.talvatec.funning.android.http.HttpErrorUtils
import com.talvatec.funning.android.ui.activity.wallet.mvp.contract.BankcardListContract
import com.talvatec.funning.android.ui.activity.wallet.mvp.model.BankcardListModel
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers

/**
 * 银行卡列表
 */
class BankcardListPresenter(context: Context, model: BankcardListModel, view: BankcardListContract.View) :
    BasePresenter<BankcardListModel, BankcardListContract.View>(context, model, view), BankcardListContract.Presenter {

    /**
     * 获取银行卡列表
     * @param isFromCache 是否从缓存（若从缓存则优先返回缓存）
     */
    override fun getBankcardList(isFromCache: Boolean) {
        mModel.getBankcardList(isFromCache)
            .doOnSubscribe {
                // Cache reads stay silent while network loads show a spinner; doFinally calls
                // hideLoading on success, error or disposal in both cases.
                if (!isFromCache) mView.showLoading()
            }
            .doFinally { mView.hideLoading() }
            .observeOn(AndroidSchedulers.mainThread())
            .to(RxLife.toMain(lifecycle))
            .subscribe({ response ->
                if (response.isSuccess) {
                    // Only a response flagged as successful lets data reach the View.
                    mView.onGetBankcardList(response.data)
                } else {
                    // Server-side failures are reported by code and message; the View gets no
                    // callback and keeps its previous list.
                    HttpErrorUtils.handleErrorCode(response.code, response.msg)
                }
            }, {
                // Network or parsing exceptions land here, again without a View callback.
                HttpErrorUtils.handleException(it)
            })
    }

    /**
     * 解绑银行卡
     * @param bankcardId 银行卡ID
     * @param payPwd 支付密码
     */
    override fun bankcardUnbinding(bankcardId: String, payPwd: String) {
        // Shows the unbinding text as loading until the request ends.
        mModel.bankcardUnbinding(bankcardId, payPwd)
            .doOnSubscribe { mView.showLoading(R.string.loading_unbinding) }
            .doFinally { mView.hideLoading() }
            .observeOn(AndroidSchedulers.mainThread())
            .to(RxLife.toMain(lifecycle))
            .subscribe({ response ->
                if (response.isSuccess) {
                    // Reloading with false bypasses the cache and rewrites it, so a later cached
                    // read no longer shows the removed card.
                    getBankcardList(false)
                } else {
                    HttpErrorUtils.handleErrorCode(response.code, response.msg)
                }
            }, {
                HttpErrorUtils.handleException(it)
            })
    }

}
