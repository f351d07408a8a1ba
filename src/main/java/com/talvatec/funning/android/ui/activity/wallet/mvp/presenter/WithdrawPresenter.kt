/*
 * Fetches the user's bound bank cards from WithdrawModel and passes them to the view. Loading is
 * shown on subscribe and hidden in doFinally. Results reach the main thread through observeOn and
 * RxLife.toMain, bound to the presenter lifecycle.
 */
package com.talvatec.funning.android.ui.activity.wallet.mvp.presenter

import android.content.Context
import com.rxjava.rxlife.RxLife
import com.talvatec.funning.android.base.mvp.BasePresenter
import com.talvatec.funning.android.beans.bankcard.BankcardBean
import com.talvatec.funning.android.http.HttpErrorUtils
import com.talvatec.funning.android.http.response.HiResponse
import com.talvatec.funning.android.ui.activity.wallet.mvp.contract.WithdrawContract
import com.talvatec.funning.android.ui.activity.wallet.mvp.model.WithdrawModel
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers

class WithdrawPresenter(
    context: Context,
    model: WithdrawModel,
    view: WithdrawContract.View
) : BasePresenter<WithdrawModel, WithdrawContract.View>(
    context,
    model,
    view
), WithdrawContract.Presenter {

    /**
     * 获取用户绑定银行卡
     *
     * @param isFromCache 是否从缓存获取
     */
    override fun getBankcardList(isFromCache: Boolean) {
        // isFromCache is passed to the model unchanged; this presenter applies no cache logic of
        // its own.
        mModel
            .getBankcardList(isFromCache)
            .doOnSubscribe { mView.showLoading() }
            .doFinally { mView.hideLoading() }
            .observeOn(AndroidSchedulers.mainThread())
            .to(RxLife.toMain(lifecycle))
            .subscribe({ response: HiResponse<BankcardBean> ->
                if (response.isSuccess) {
                    mView.onGetBankcardList(response.data)
                } else {
                    // A non-success response reports its code and message through the shared error
                    // handler, and in that case the view receives no list.
                    HttpErrorUtils.handleErrorCode(response.code, response.msg)
                }
            }) { e: Throwable ->
                HttpErrorUtils.handleException(e)
            }
    }
}
