/*
 * Loads the payment assistant's one-to-one conversation for its view. loadPayMessage builds an
 * empty P2P message for a fixed account, stamped with the current time, and uses it only as a
 * query anchor. It then asks NIM for up to 20 older messages and delivers a non-null list to
 * mView.onLoadPayMessage.
 */
package com.talvatec.funning.android.ui.activity.message.mvp.presenter

import android.content.Context
import com.netease.nimlib.sdk.NIMSDK
import com.netease.nimlib.sdk.RequestCallback
import com.netease.nimlib.sdk.msg.MessageBuilder
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum
import com.netease.nimlib.sdk.msg.model.IMMessage
import com.netease.nimlib.sdk.msg.model.QueryDirectionEnum
import com.talvatec.funning.android.base.mvp.BasePresenter
import com.talvatec.funning.android.ui.activity.message.mvp.contract.PaymentAssistantAtContract
import com.talvatec.funning.android.ui.activity.message.mvp.model.PaymentAssistantAtModel
import com.talvatec.funning.android.utils.ChatTimeUtils

class PaymentAssistantAtPresenter(context: Context, model: PaymentAssistantAtModel, view: PaymentAssistantAtContract.View) :
    BasePresenter<PaymentAssistantAtModel, PaymentAssistantAtContract.View>(context, model, view),
    PaymentAssistantAtContract.Presenter {

    override fun loadPayMessage() {
        //PaymentAssistant支付助手用户账号
        var msg = MessageBuilder.createEmptyMessage("1001099", SessionTypeEnum.P2P, ChatTimeUtils.getCurMillisecond())
        // Because the anchor is always the current time, each call returns the latest 20 messages
        // and never pages further back.
        NIMSDK.getMsgService().queryMessageListEx(msg, QueryDirectionEnum.QUERY_OLD, 20, false)
            .setCallback(object : RequestCallback<List<IMMessage>> {
                // A null result is dropped and the view is not called.
                override fun onSuccess(param: List<IMMessage>?) {
                    param?.let {
                        mView.onLoadPayMessage(param)
                    }
                }

                // Failures and exceptions are ignored, so the view gets no callback.
                override fun onFailed(code: Int) {
                }

                override fun onException(exception: Throwable?) {
                }
            })
    }
}
