/*
 * Loads recent conversations from the messaging SDK and passes them to the view, leaving out two
 * fixed contact IDs.
 */
package com.talvatec.funning.android.ui.activity.forward.mvp.presenter

import android.content.Context

import com.netease.nimlib.sdk.NIMSDK
import com.netease.nimlib.sdk.RequestCallback
import com.netease.nimlib.sdk.msg.model.RecentContact
import com.talvatec.funning.android.base.mvp.BasePresenter
import com.talvatec.funning.android.ui.activity.forward.mvp.contract.ForwardSessionAtContract
import com.talvatec.funning.android.ui.activity.forward.mvp.model.ForwardSessionAtModel

/**
 * 描  述：转发消息  最近会话Fragment  的  Presenter层实现类
 */
class ForwardSessionAtPresenter(context: Context, model: ForwardSessionAtModel, view: ForwardSessionAtContract.View) : BasePresenter<ForwardSessionAtModel, ForwardSessionAtContract.View>(context, model, view), ForwardSessionAtContract.Presenter {

    override fun loadSessionList() {
        val queryRecentContacts = NIMSDK.getMsgService().queryRecentContacts()
        // The query is asynchronous, and the view hears back only on success with a non-null list.
        // A null result, a failure or an exception leaves the view without any call.
        queryRecentContacts.setCallback(object : RequestCallback<MutableList<RecentContact>?> {
            override fun onSuccess(param: MutableList<RecentContact>?) {
                if (param != null) {
                    if (param.isNotEmpty()) {
                        // The new list keeps the SDK's order minus the excluded contacts; it can
                        // end up empty if only those contacts were present.
                        val list: MutableList<RecentContact> = mutableListOf()
                        for (contact in param) {
                            //过滤掉这两个账号的会话
                            if (contact.contactId != "1001099"
                                    && contact.contactId != "1001012") {
                                list.add(contact)
                            }
                        }
                        mView.onLoadSessionList(list)
                    } else {
                        // An empty result goes straight to the view without filtering.
                        mView.onLoadSessionList(param)
                    }
                }
            }

            override fun onFailed(code: Int) {

            }

            override fun onException(exception: Throwable?) {

            }

        })
    }
}
