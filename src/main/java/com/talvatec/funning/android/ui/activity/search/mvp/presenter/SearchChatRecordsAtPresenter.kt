/*
 * Searches one conversation's message history for a keyword through the messaging SDK and passes
 * the matches to the view. The search method sits outside the contract interface, so callers need
 * this concrete type.
 */
package com.talvatec.funning.android.ui.activity.search.mvp.presenter

import android.content.Context
import com.netease.nimlib.sdk.NIMSDK
import com.netease.nimlib.sdk.RequestCallback
import com.netease.nimlib.sdk.msg.MessageBuilder
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum
import com.netease.nimlib.sdk.msg.model.IMMessage
import com.talvatec.funning.android.base.mvp.BasePresenter
import com.talvatec.funning.android.ui.activity.search.mvp.contract.SearchChatRecordsAtContract
import com.talvatec.funning.android.ui.activity.search.mvp.model.SearchChatRecordsAtModel

class SearchChatRecordsAtPresenter(context: Context, model: SearchChatRecordsAtModel, view: SearchChatRecordsAtContract.View) : BasePresenter<SearchChatRecordsAtModel, SearchChatRecordsAtContract.View>(context, model, view), SearchChatRecordsAtContract.Presenter {

    fun searchChatRecords(sessionId: String, sessionType: SessionTypeEnum, keyWord: String) {
        // The empty message only serves as the search anchor. It carries the session id, the
        // session type and the current time as the search's starting point.
        val searchMessage = MessageBuilder.createEmptyMessage(sessionId, sessionType, System.currentTimeMillis())
        // At most 200 matches are requested per call.
        NIMSDK.getMsgService().searchMessageHistory(keyWord, null, searchMessage, 200).setCallback(object : RequestCallback<MutableList<IMMessage>> {

            override fun onSuccess(param: MutableList<IMMessage>?) {
                // A null or empty result makes no view call, so the view gets no callback when
                // nothing matches.
                if (param != null && param.isNotEmpty()) {
                    mView.onSearchChatRecords(param)
                }
            }

            override fun onFailed(code: Int) {
            }

            override fun onException(exception: Throwable?) {

            }
        })
    }

}
