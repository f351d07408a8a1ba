/*
 * Creates recharge orders through one endpoint, choosing the payment channel by the type field:
 * the WeChat variant parses a WxRechargeOrderBean, the Alipay variant keeps the payload as a
 * String. The Alipay result is wrapped unchanged into an Observable, matching the other methods'
 * return style.
 */
package com.talvatec.funning.android.ui.activity.wallet.mvp.model

import com.talvatec.funning.android.UrlContract
import com.talvatec.funning.android.base.mvp.BaseMode
import com.talvatec.funning.android.beans.recharge.WxRechargeOrderBean
import com.talvatec.funning.android.beans.recharge.ZfbResponseBean
import com.talvatec.funning.android.beans.wallet.RechargeWayEnum
import com.talvatec.funning.android.http.response.HiResponse
import com.talvatec.funning.android.ui.activity.wallet.mvp.contract.RechargeContract
import io.reactivex.rxjava3.core.Observable
import rxhttp.RxHttp

/**
 * 充值
 */
class RechargeModel : BaseMode(), RechargeContract.Model {

    /**
     * 获取微信充值订单
     * @param amount 充值金额
     */
    override fun getWxRechargeOrder(amount: String): Observable<HiResponse<WxRechargeOrderBean>> {
        // amount is sent exactly as the caller passed it, with no formatting or checking here.
        return RxHttp.postEncryptJson(UrlContract.User.GET_RECHARGE_ORDER)
            .add("type", RechargeWayEnum.WX.value)
            .add("amount", amount)
            .asResultResponse(WxRechargeOrderBean::class.java)
    }

    /**
     * 获取支付宝充值订单
     * @param amount 充值金额
     */
    override fun getZfbRechargeOrder(amount: String): Observable<HiResponse<String>> {
        // Only the type value and the parsed payload type differ from the WeChat request.
        return RxHttp.postEncryptJson(UrlContract.User.GET_RECHARGE_ORDER)
            .add("type", RechargeWayEnum.ZFB.value)
            .add("amount", amount)
            .asResultResponse(String::class.java)
    }

    /**
     * 处理支付宝支付结果
     */
    override fun handleZfbResult(info: ZfbResponseBean): Observable<ZfbResponseBean> {
        // Emits info once and completes, with no request or transformation.
        return Observable.just(info)
    }
}
