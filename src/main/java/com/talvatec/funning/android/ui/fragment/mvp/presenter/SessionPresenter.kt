/*
 * Drives the recent-session screen through the NetEase IM message service. Loading the contact
 * list is asynchronous and reaches the view only from the success callback. Clearing the message
 * database and resetting unread counts are fire-and-forget calls that send nothing back to the
 * view.
 */
package com.talvatec.funning.android.ui.fragment.mvp.presenter

import android.content.Context
import com.netease.nimlib.sdk.NIMSDK
import com.netease.nimlib.sdk.RequestCallback
import com.netease.nimlib.sdk.msg.model.RecentContact
import com.talvatec.funning.android.base.mvp.BasePresenter
import com.talvatec.funning.android.ui.fragment.mvp.contract.SessionContract
import com.talvatec.funning.android.ui.fragment.mvp.model.SessionModel

class SessionPresenter(
    context: Context,
    model: SessionModel,
    view: SessionContract.View
) : BasePresenter<SessionModel, SessionContract.View>(context, model, view),
    SessionContract.Presenter {


    override fun loadRecentContactList() {
        // queryRecentContacts answers through the callback later, so this method returns before
        // the list arrives.
        NIMSDK.getMsgService().queryRecentContacts().setCallback(object :
            RequestCallback<List<RecentContact>> {
            override fun onSuccess(param: List<RecentContact>?) {
                // A null result becomes an empty list, so on success the view is always handed a
                // non-null list.
                param?.let {
                    mView.loadRecentContactListSuccess(it)
                } ?: run {
                    mView.loadRecentContactListSuccess(arrayListOf())
                }
            }

            override fun onFailed(code: Int) {

            }

            override fun onException(exception: Throwable?) {

            }

        })
    }

    override fun clearAllMessage() {
        //清除所有最近会话记录
        NIMSDK.getMsgService().clearMsgDatabase(true)
    }

    override fun ignoreAllUnreadMessage() {
        //忽略所有未读消息
        NIMSDK.getMsgService().clearAllUnreadCount()
    }
}
