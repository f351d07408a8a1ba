/*
 * Declares the withdraw trio, which only loads the user's bankcard list: the Presenter forwards
 * isFromCache to the Model and passes the BankcardBean to the View.
 */
package com.talvatec.funning.android.ui.activity.wallet.mvp.contract

import com.talvatec.funning.android.base.mvp.IBasePresenter
import com.talvatec.funning.android.base.mvp.IBaseView
import com.talvatec.funning.android.beans.bankcard.BankcardBean
import com.talvatec.funning.android.http.response.HiResponse
import io.reactivex.rxjava3.core.Observable

/**
 * 提现
 */
interface WithdrawContract {

    /**
     * Mirrors the signature in BankcardListContract.Model, and WithdrawModel implements it under
     * its own cache key.
     */
    interface Model {

        /**
         * 获取用户银行卡列表
         * @param isFromCache 是否从缓存（若从缓存则优先返回缓存）
         */
        fun getBankcardList(isFromCache: Boolean): Observable<HiResponse<BankcardBean>>

    }

    interface View : IBaseView {

        /**
         * 获取用户银行卡列表
         */
        fun onGetBankcardList(bankcardBean: BankcardBean)

    }

    interface Presenter : IBasePresenter {

        /**
         * 获取用户银行卡列表
         * @param isFromCache 是否从缓存（若从缓存则优先返回缓存）
         */
        fun getBankcardList(isFromCache: Boolean)
    }
}
