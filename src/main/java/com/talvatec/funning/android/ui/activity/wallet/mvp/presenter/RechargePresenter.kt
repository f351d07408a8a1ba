/*
 * Runs the recharge flow between RechargeModel and the recharge view. The two order methods fetch
 * a Wx or Zfb recharge order for an amount, show a loading message on subscribe, deliver results
 * on the main thread tied to the lifecycle through RxLife, and hand a successful order to the
 * view. handleAliPayResult runs the model's processing of a payment result and then either
 * notifies the wallet, confirms and closes the screen, or shows the result's memo.
 */
package com.talvatec.funning.android.ui.activity.wallet.mvp.presenter

import android.content.Context
import com.rxjava.rxlife.RxLife
import com.talvatec.funning.android.R
import com.talvatec.funning.android.base.mvp.BasePresenter
import com.talvatec.funning.android.beans.recharge.WxRechargeOrderBean
import com.talvatec.funning.android.beans.recharge.ZfbResponseBean
import com.talvatec.funning.android.eventbus.wallet.UpdateWalletInfoEvent
import com.talvatec.funning.android.http.HttpErrorUtils
import com.talvatec.funning.android.http.response.HiResponse
import com.talvatec.funning.android.ui.activity.wallet.mvp.contract.RechargeContract
import com.talvatec.funning.android.ui.activity.wallet.mvp.model.RechargeModel
import com.talvatec.funning.android.utils.UITools
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import org.greenrobot.eventbus.EventBus

class RechargePresenter(
    context: Context,
    model: RechargeModel,
    view: RechargeContract.View
) : BasePresenter<RechargeModel, RechargeContract.View>(
    context,
    model,
    view
), RechargeContract.Presenter {

    /**
     * 获取微信充值订单
     *
     */
    override fun getWxRechargeOrder(amount: String) {
        mModel.getWxRechargeOrder(amount)
            .doOnSubscribe { mView.showLoading(R.string.loading_recharge) }
            .doFinally { }
            .to(RxLife.toMain(lifecycle))
            .subscribe(
                { response: HiResponse<WxRechargeOrderBean> ->
                    if (response.isSuccess) {
                        mView.onGetWxRechargeOrderSuccess(response.data)
                    } else {
                        mView.hideLoading()
                        // A response that is not successful shows the server message as a warning,
                        // and the success callback is not called.
                        mView.showToastWarning(response.msg)
                    }
                }, { e: Throwable ->
                    mView.hideLoading()
                    // Any error from the stream is passed to the shared handler after the loading
                    // indicator is dismissed.
                    HttpErrorUtils.handleException(e)
                })
    }

    /**
     * 获取支付宝充值订单
     */
    override fun getZfbRechargeOrder(amount: String) {
        // Same pipeline as getWxRechargeOrder, except the order comes back as a plain String
        // payload.
        mModel.getZfbRechargeOrder(amount)
            .doOnSubscribe { mView.showLoading(R.string.loading_recharge) }
            .doFinally { }
            .to(RxLife.toMain(lifecycle))
            .subscribe(
                { response: HiResponse<String> ->
                    if (response.isSuccess) {
                        // As with WeChat, loading stays visible on success and is hidden only on
                        // failure.
                        mView.onGetZfbRechargeOrderSuccess(response.data)
                    } else {
                        mView.hideLoading()
                        mView.showToastWarning(response.msg)
                    }
                }, { e: Throwable ->
                    mView.hideLoading()
                    HttpErrorUtils.handleException(e)
                })
    }

    /**
     * 处理支付返回结果
     */
    override fun handleAliPayResult(info: ZfbResponseBean) {
        // Unlike the order requests, this call shows no loading and is not bound to the lifecycle;
        // only observeOn moves the result to the main thread.
        mModel.handleZfbResult(info)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(
                { bean: ZfbResponseBean ->
                    if (bean.isSuccess) {
                        // The wallet update event is posted on the default EventBus before
                        // finishActivity is called.
                        EventBus.getDefault().post(UpdateWalletInfoEvent())
                        mView.showTipToastSuccess(UITools.getString(R.string.recharge_success))
                        mView.finishActivity()
                    } else {
                        // A failed payment keeps the screen open and shows the bean's memo text as
                        // a warning.
                        mView.showTipToastWarning(bean.memo)
                    }
                }, { e: Throwable ->
                    HttpErrorUtils.handleException(
                        e
                    )
                })
    }
}
