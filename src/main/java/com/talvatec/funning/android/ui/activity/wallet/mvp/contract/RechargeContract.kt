/*
 * Declares the recharge pieces: the Presenter takes an amount, asks the Model for a WeChat or
 * Alipay order, and hands the result to the View through the matching success callback. Amounts
 * travel as strings, and the Alipay order comes back as one string rather than a bean.
 */
package com.talvatec.funning.android.ui.activity.wallet.mvp.contract

import com.talvatec.funning.android.base.mvp.IBasePresenter
import com.talvatec.funning.android.base.mvp.IBaseView
import com.talvatec.funning.android.beans.recharge.WxRechargeOrderBean
import com.talvatec.funning.android.beans.recharge.ZfbResponseBean
import com.talvatec.funning.android.http.response.HiResponse
import io.reactivex.rxjava3.core.Observable

/**
 * 充值
 */
interface RechargeContract {

    /**
     * Each order call returns an Observable of the server's HiResponse envelope, while
     * handleZfbResult emits a bare ZfbResponseBean with no envelope.
     */
    interface Model {

        /**
         * 获取微信充值订单
         * @param amount 充值金额
         */
        fun getWxRechargeOrder(amount: String): Observable<HiResponse<WxRechargeOrderBean>>

        /**
         * 获取支付宝充值订单
         * @param amount 充值金额
         */
        fun getZfbRechargeOrder(amount: String): Observable<HiResponse<String>>

        /**
         * 处理支付宝支付结果
         */
        fun handleZfbResult(info: ZfbResponseBean): Observable<ZfbResponseBean>
    }

    /**
     * Only success callbacks exist here; the Alipay order reaches the View as params, the string
     * the Model parsed as data.
     */
    interface View : IBaseView {

        /**
         * 获取微信充值订单成功
         */
        fun onGetWxRechargeOrderSuccess(orderBean: WxRechargeOrderBean)

        /**
         * 获取支付宝充值订单成功
         */
        fun onGetZfbRechargeOrderSuccess(params: String)
    }

    /**
     * handleAliPayResult takes the same bean type as the Model's handleZfbResult.
     */
    interface Presenter : IBasePresenter {

        /**
         * 获取微信充值订单
         * @param amount 充值金额
         */
        fun getWxRechargeOrder(amount: String)

        /**
         * 获取支付宝充值订单
         * @param amount 充值金额
         */
        fun getZfbRechargeOrder(amount: String)

        /**
         * 处理支付结果
         * @param info 支付返回的信息
         */
        fun handleAliPayResult(info: ZfbResponseBean)
    }
}
