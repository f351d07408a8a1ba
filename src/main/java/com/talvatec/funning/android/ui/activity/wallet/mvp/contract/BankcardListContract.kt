package com.talvatec.funning.android.ui.activity.wallet.mvp.contract

import com.talvatec.funning.android.base.mvp.IBasePresenter
import com.talvatec.funning.android.base.mvp.IBaseView
import com.talvatec.funning.android.beans.bankcard.BankcardBean
import com.talvatec.funning.android.http.response.HiResponse
import io.reactivex.rxjava3.core.Observable

/**
 * 银行卡列表
 */
interface BankcardListContract {

    /**
     * Model calls return the raw HiResponse, so checking success codes and handling errors is left
     * to the presenter.
     */
    interface Model {

        /**
         * 获取银行卡列表
         * @param isFromCache 是否从缓存（若从缓存则优先返回缓存）
         */
        fun getBankcardList(isFromCache: Boolean): Observable<HiResponse<BankcardBean>>

        /**
         * 解绑银行卡
         * @param bankcardId 银行卡ID
         * @param payPwd 支付密码
         */
        fun bankcardUnbinding(bankcardId: String, payPwd: String): Observable<HiResponse<String>>
    }

    /**
     * onGetBankcardList is only called after the response reports success; failures never reach
     * the view through it.
     */
    interface View : IBaseView {

        /**
         * 获取银行卡列表
         */
        fun onGetBankcardList(bankcardBean: BankcardBean)
    }

    /**
     * In the presenter, a successful unbinding triggers a network reload of the list rather than
     * any local edit.
     */
    interface Presenter : IBasePresenter {

        /**
         * 获取银行卡列表
         * @param isFromCache 是否从缓存（若从缓存则优先返回缓存）
         */
        fun getBankcardList(isFromCache: Boolean)

        /**
         * 解绑银行卡
         * @param bankcardId 银行卡ID
         * @param payPwd 支付密码
         */
        fun bankcardUnbinding(bankcardId: String, payPwd: String)
    }
}
