/*
 * Submits a join-group application through the model and, on success, picks the follow-up by
 * payment type. A WeChat order is launched directly from the returned JSON, an Alipay result is
 * handed to the view, and any other type is reported as an immediate join. The request shows a
 * loading message when subscribed, hides it in doFinally, and is tied to the presenter lifecycle
 * via RxLife on the main thread. Server-side errors and throwables go to HttpErrorUtils.
 */
package com.talvatec.funning.android.ui.activity.group.manager.mvp.presenter

import android.content.Context

import com.google.gson.Gson
import com.rxjava.rxlife.RxLife
import com.tencent.mm.opensdk.modelpay.PayReq
import com.tencent.mm.opensdk.openapi.WXAPIFactory
import com.talvatec.funning.android.R
import com.talvatec.funning.android.base.mvp.BasePresenter
import com.talvatec.funning.android.beans.recharge.WxRechargeOrderBean
import com.talvatec.funning.android.enums.payment.PayMethodType
import com.talvatec.funning.android.http.HttpErrorUtils
import com.talvatec.funning.android.ui.activity.group.manager.mvp.contract.JoinGroupPaymentAtContract
import com.talvatec.funning.android.ui.activity.group.manager.mvp.model.JoinGroupPaymentAtModel

class JoinGroupPaymentAtPresenter(context: Context, model: JoinGroupPaymentAtModel, view: JoinGroupPaymentAtContract.View) :
    BasePresenter<JoinGroupPaymentAtModel, JoinGroupPaymentAtContract.View>(context, model, view),
    JoinGroupPaymentAtContract.Presenter {

    /**
     * 加入群聊
     * @param payType Int
     * @param groupId String
     * @param payPwd String
     */
    override fun applyJoinGroup(payType: Int, groupId: String, payPwd: String) {
        mModel.applyJoinGroup(payType, groupId, payPwd)
            //显示进度条
            .doOnSubscribe { mView.showLoading(R.string.loading_apply) }
            .doFinally { mView.hideLoading() }
            .to(RxLife.toMain(lifecycle))
            .subscribe({
                //处理服务端返回的数据
                if (it.isSuccess()) {
                    // payType is the caller's Int compared against PayMethodType values; on the WX
                    // and ZFB paths the !! throws if a success response carries no data.
                    when (payType) {
                        //微信支付
                        PayMethodType.WX.value -> {
                            // The data string is treated as a WeChat order JSON and parsed into a
                            // payment request.
                            wxPayJoined(it.data!!)
                        }
                        //支付宝支付
                        PayMethodType.ZFB.value -> {
                            mView.onZfpJoined(it.data!!)
                        }
                        else -> {
                            // No data is read on this path, so a success response without data
                            // still completes the join.
                            mView.onApplyJoinGroupSuccess()
                        }
                    }
                } else {
                    //服务端返回的错误调用的方法
                    HttpErrorUtils.handleErrorCode(it)
                }
            }, {
                //网络连接错误或者解析错误时调用的方法
                HttpErrorUtils.handleException(it)
            })
    }

    /**
     * 微信支付加入群聊
     * @param json String
     */
    private fun wxPayJoined(json: String) {
        // A JSON that Gson parses to null sends nothing; otherwise every order field is copied
        // into the PayReq and sent through an API created with the order's appid.
        val orderBean = Gson().fromJson(json, WxRechargeOrderBean::class.java)
        if (orderBean != null) {
            //调起微信支付
            val api = PayReq()
            api.appId = orderBean.appid
            api.partnerId = orderBean.partnerid
            api.prepayId = orderBean.prepayid
            api.packageValue = orderBean.wxPackage
            api.nonceStr = orderBean.noncestr
            api.timeStamp = orderBean.timestamp
            api.sign = orderBean.sign
            val wxapi = WXAPIFactory.createWXAPI(context, orderBean.appid)
            wxapi.sendReq(api)
        }
    }
}
