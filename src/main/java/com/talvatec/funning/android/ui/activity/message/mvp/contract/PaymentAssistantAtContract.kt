/*
 * MVP contract for the payment assistant screen. The presenter loads messages without arguments
 * and hands the resulting list to the view in one callback, and the Model declares nothing.
 */
package com.talvatec.funning.android.ui.activity.message.mvp.contract

import com.netease.nimlib.sdk.msg.model.IMMessage
import com.talvatec.funning.android.base.mvp.IBasePresenter
import com.talvatec.funning.android.base.mvp.IBaseView

interface PaymentAssistantAtContract {

    interface View : IBaseView {

        /**
         * 加载会话记录回调
         */
        fun onLoadPayMessage(messageList: List<IMMessage>)
    }

    interface Presenter : IBasePresenter {
        /**
         * 加载会话记录
         */
        fun loadPayMessage()

    }

    interface Model
}
