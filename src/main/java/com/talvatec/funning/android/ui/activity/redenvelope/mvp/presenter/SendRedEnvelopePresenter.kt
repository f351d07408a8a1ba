/*
 * Drives the send-red-envelope screen. Each method asks the model for an Rx request and shows a
 * loading state while it runs. RxLife delivers the result on the main thread and ties it to the
 * presenter's lifecycle. A successful send hands the response data to the view. A successful
 * group-moment publish posts a GroupMomentPublishEvent so other screens can refresh, then closes
 * this screen. A wrong payment password goes to the view, and other failures go to HttpErrorUtils.
 */
package com.talvatec.funning.android.ui.activity.redenvelope.mvp.presenter

import android.content.Context
import com.rxjava.rxlife.RxLife
import com.talvatec.funning.android.R
import com.talvatec.funning.android.base.mvp.BasePresenter
import com.talvatec.funning.android.eventbus.group.moment.GroupMomentPublishEvent
import com.talvatec.funning.android.http.HttpErrorUtils
import com.talvatec.funning.android.ui.activity.redenvelope.mvp.contract.SendRedEnvelopeContract
import com.talvatec.funning.android.ui.activity.redenvelope.mvp.model.SendRedEnvelopeModel
import org.greenrobot.eventbus.EventBus

/**
 * 功能描述 发红包
 */
class SendRedEnvelopePresenter(
    context: Context,
    model: SendRedEnvelopeModel,
    view: SendRedEnvelopeContract.View
) : BasePresenter<SendRedEnvelopeModel, SendRedEnvelopeContract.View>(context, model, view),
    SendRedEnvelopeContract.Presenter {

    override fun sendRedEnvelope(params: Map<String, Any>) {
        // Loading is shown on subscribe and hidden in doFinally, which runs after success, error
        // or disposal, so each of these ends clears it. A successful response goes to the view,
        // code 10 goes to onPaymentPwdError, and any other code goes to HttpErrorUtils.
        mModel.sendRedEnvelope(params)
            .doOnSubscribe { mView.showLoading(R.string.loading_sending) }
            .doFinally { mView.hideLoading() }
            .to(RxLife.toMain(lifecycle))
            .subscribe({ response ->
                if (response.isSuccess) {
                    mView.onSendRedEnvelopeSuccess(response.data)
                } else {
                    if (response.code == 10) {//支付密码错误,交给界面处理
                        mView.onPaymentPwdError()
                    } else {
                        HttpErrorUtils.handleErrorCode(response)
                    }
                }
            }, { throwable ->
                HttpErrorUtils.handleException(throwable)
            })

    }

    //发布一条群动态
    override fun publishGroupMoment(params: Map<String, Any>) {
        // Unlike sendRedEnvelope, hideLoading is called inside each callback rather than in
        // doFinally, so it runs only when a response or an error arrives.
        mModel.publishGroupMoment(params)
            .doOnSubscribe { mView.showLoading(R.string.publish) }
            .to(RxLife.toMain(lifecycle))
            .subscribe({ response ->
                //请求返回后 隐藏loading
                mView.hideLoading()
                // The event is posted before the toast and finishActivity, so listeners hear of
                // the new moment even though this screen then closes.
                if (response.isSuccess) {
                    //发送更新群动态列表的事件
                    EventBus.getDefault().post(GroupMomentPublishEvent())
                    //请求成功之后 显示成功的消息
                    mView.showToastSuccess(R.string.publish_success)
                    //成功之后 退出当前的页面
                    mView.finishActivity()
                } else {
                    HttpErrorUtils.handleErrorCode(response)
                }
            }, { throwable ->
                mView.hideLoading()
                HttpErrorUtils.handleException(throwable)
            })
    }
}
