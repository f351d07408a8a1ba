/*
 * Declares the MVP roles for sending a red envelope and publishing a group moment: the presenter
 * passes a caller-built parameter map to the model, whose Observables wrap the server reply, typed
 * as RedEnvelopeSendBean for a send and as String for a publish. The view is told of a successful
 * send or of a wrong payment password.
 */
package com.talvatec.funning.android.ui.activity.redenvelope.mvp.contract

import com.talvatec.funning.android.base.mvp.IBasePresenter
import com.talvatec.funning.android.base.mvp.IBaseView
import com.talvatec.funning.android.beans.redenvelope.RedEnvelopeSendBean
import com.talvatec.funning.android.http.response.HiResponse
import io.reactivex.rxjava3.core.Observable

interface SendRedEnvelopeContract {
    interface Presenter : IBasePresenter {
        /**
         * 发送红包
         */
        fun sendRedEnvelope(params: Map<String, Any>)

        /**
         * 发布群动态
         */
        fun publishGroupMoment(params: Map<String, Any>)
    }

    /**
     * Unlike the details contract, the sent red envelope info is declared non-null here.
     */
    interface View : IBaseView {
        /**
         * 发送成功返回
         *
         * @param redEnvelopeInfo 当前红包信息
         */
        fun onSendRedEnvelopeSuccess(redEnvelopeInfo: RedEnvelopeSendBean)

        /**
         * 支付密码错误
         */
        fun onPaymentPwdError()
    }

    interface Model {
        /**
         * 发送红包
         *
         * @param params 发送红包请求参数
         */
        fun sendRedEnvelope(params: Map<String, Any>): Observable<HiResponse<RedEnvelopeSendBean>>

        /**
         * 发布群动态
         */
        fun publishGroupMoment(params: Map<String, Any>): Observable<HiResponse<String>>
    }
}
