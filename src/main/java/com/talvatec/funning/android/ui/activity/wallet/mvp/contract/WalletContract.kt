/*
 * Declares the wallet trio, where the Presenter's getWalletInfo fetches through the Model and
 * passes the WalletInfoBean to the View.
 */
package com.talvatec.funning.android.ui.activity.wallet.mvp.contract

import com.talvatec.funning.android.base.mvp.IBasePresenter
import com.talvatec.funning.android.base.mvp.IBaseView
import com.talvatec.funning.android.beans.wallet.WalletInfoBean
import com.talvatec.funning.android.http.response.HiResponse
import io.reactivex.rxjava3.core.Observable

/**
 * 钱包Contract
 */
interface WalletContract {

    interface Model {
        /**
         * 获取钱包信息
         */
        fun getWalletInfo(): Observable<HiResponse<WalletInfoBean>>
    }

    /**
     * Despite its getter-like name, this View method receives the fetched data rather than
     * returning it.
     */
    interface View : IBaseView {
        /**
         * 获取钱包信息
         */
        fun getWalletInfo(walletInfo: WalletInfoBean)
    }

    interface Presenter : IBasePresenter {
        /**
         * 获取钱包信息
         */
        fun getWalletInfo()
    }
}
