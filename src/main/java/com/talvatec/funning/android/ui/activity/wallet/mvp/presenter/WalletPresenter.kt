/*
 * Loads the user's wallet information from WalletModel and passes it to the view. Loading is shown
 * on subscribe and hidden in doFinally, so it closes on success, failure or lifecycle disposal
 * alike.
 */
package com.talvatec.funning.android.ui.activity.wallet.mvp.presenter

import android.content.Context
import com.rxjava.rxlife.RxLife
import com.talvatec.funning.android.base.mvp.BasePresenter
import com.talvatec.funning.android.beans.wallet.WalletInfoBean
import com.talvatec.funning.android.http.HttpErrorUtils
import com.talvatec.funning.android.http.response.HiResponse
import com.talvatec.funning.android.ui.activity.wallet.mvp.contract.WalletContract
import com.talvatec.funning.android.ui.activity.wallet.mvp.model.WalletModel

class WalletPresenter(
    context: Context,
    model: WalletModel,
    view: WalletContract.View
) : BasePresenter<WalletModel, WalletContract.View>(
    context,
    model,
    view
), WalletContract.Presenter {

    /**
     * 获取用户钱包信息
     */
    override fun getWalletInfo() {
        // RxLife.toMain delivers results on the main thread and ties the request to the
        // presenter's lifecycle.
        mModel
            .getWalletInfo()
            .doOnSubscribe { mView.showLoading() }
            .doFinally { mView.hideLoading() }
            .to(RxLife.toMain(lifecycle))
            .subscribe({ response: HiResponse<WalletInfoBean> ->
                if (response.isSuccess) {
                    mView.getWalletInfo(response.data)
                } else {
                    // A non-success response is passed whole to HttpErrorUtils, whereas
                    // WithdrawPresenter passes only its code and message.
                    HttpErrorUtils.handleErrorCode(response)
                }
            }) { e: Throwable ->
                HttpErrorUtils.handleException(
                    e
                )
            }
    }
}
