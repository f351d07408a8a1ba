/*
 * Loads notice history from the NIM message service for its view. loadNoticeMessage asks for up to
 * 20 messages older than lastMsg. A non-null result is passed to mView.onLoadNoticeMessage
 * unchanged, along with the caller's isLoadMore flag.
 */
package com.talvatec.funning.android.ui.activity.message.mvp.presenter

import android.content.Context
import com.netease.nimlib.sdk.NIMSDK
import com.netease.nimlib.sdk.RequestCallback
import com.netease.nimlib.sdk.msg.model.IMMessage
import com.netease.nimlib.sdk.msg.model.QueryDirectionEnum
import com.talvatec.funning.android.base.mvp.BasePresenter
import com.talvatec.funning.android.ui.activity.message.mvp.contract.NoticeMessageAtContract
import com.talvatec.funning.android.ui.activity.message.mvp.model.NoticeMessageAtModel

class NoticeMessageAtPresenter(context: Context, model: NoticeMessageAtModel, view: NoticeMessageAtContract.View) :
    BasePresenter<NoticeMessageAtModel, NoticeMessageAtContract.View>(context, model, view),
    NoticeMessageAtContract.Presenter {

    override fun loadNoticeMessage(lastMsg: IMMessage, isLoadMore: Boolean) {
        // lastMsg acts as the query anchor with QUERY_OLD, so paging further back means passing
        // the oldest message already shown.
        NIMSDK.getMsgService().queryMessageListEx(lastMsg, QueryDirectionEnum.QUERY_OLD, 20, false)
            .setCallback(object : RequestCallback<List<IMMessage>> {
                // A null result is dropped and the view is not called.
                override fun onSuccess(param: List<IMMessage>?) {
                    param?.let {
                        mView.onLoadNoticeMessage(param, isLoadMore)
                    }
                }

                // Failures and exceptions are ignored, so the view receives no callback in either
                // case.
                override fun onFailed(code: Int) {
                }

                override fun onException(exception: Throwable?) {
                }
            })
    }
}
