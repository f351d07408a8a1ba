/*
 * Declares the View, Presenter and Model roles for joining a group by payment: the Presenter sends
 * the application through the Model's observable request, and the View receives either payment
 * parameters as a string or a plain success callback.
 */
package com.talvatec.funning.android.ui.activity.group.manager.mvp.contract

import com.talvatec.funning.android.base.mvp.IBasePresenter
import com.talvatec.funning.android.base.mvp.IBaseView
import com.talvatec.funning.android.http.response.HiResponse
import io.reactivex.rxjava3.core.Observable

interface JoinGroupPaymentAtContract {

    interface View: IBaseView {
        // 收到支付参数
        fun onZfpJoined(params: String)
        // 申请入群成功
        fun onApplyJoinGroupSuccess()
    }

    interface Presenter: IBasePresenter {
        // 申请入群，告诉服务器
        fun applyJoinGroup(payType: Int, groupId: String, payPwd: String)
    }

    interface Model {
        /**
         * groupId and payPwd are both String, so swapping them still compiles; keep the payType,
         * groupId, payPwd order.
         */
        fun applyJoinGroup(payType: Int, groupId: String, payPwd: String):
                Observable<HiResponse<String?>>
    }
}
