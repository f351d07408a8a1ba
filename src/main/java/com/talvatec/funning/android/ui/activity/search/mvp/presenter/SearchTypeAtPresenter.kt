/*
 * Runs the same three searches as the local presenter, but contacts and groups are queried by key
 * alone, with no count passed to the database managers.
 */
package com.talvatec.funning.android.ui.activity.search.mvp.presenter

import android.content.Context
import com.netease.nimlib.sdk.NIMSDK
import com.netease.nimlib.sdk.RequestCallback
import com.netease.nimlib.sdk.msg.model.IMMessage
import com.talvatec.funning.android.base.mvp.BasePresenter
import com.talvatec.funning.android.db.manager.DbFriendManager
import com.talvatec.funning.android.db.manager.DbGroupManager
import com.talvatec.funning.android.ui.activity.search.mvp.contract.SearchTypeAtContract
import com.talvatec.funning.android.ui.activity.search.mvp.model.SearchTypeAtModel

class SearchTypeAtPresenter(context: Context, model: SearchTypeAtModel, view: SearchTypeAtContract.View) : BasePresenter<SearchTypeAtModel, SearchTypeAtContract.View>(context, model, view), SearchTypeAtContract.Presenter {

    override fun searchContactByKey(key: String) {
        // Results come from the manager's source with no added scheduler or lifecycle binding.
        // Failures are only printed as a stack trace.
        DbFriendManager.instance.searchFriendByKey(key).subscribe({
            if (it.isNotEmpty()) {
                mView.onSearchContact(it)
            }
        }, {
            it.printStackTrace()
        })
    }

    override fun searchGroupByKey(key: String) {
        // As with contacts, an empty group list produces no view callback.
        DbGroupManager.INSTANCE.searchGroupByKey(key).subscribe({
            if (it.isNotEmpty()) {
                mView.onSearchGroup(it)
            }
        }, {
            it.printStackTrace()
        })
    }

    override fun searchChatRecordsKey(key: String) {
        // Searches all sessions with the current time as the anchor for up to 100 matches. The SDK
        // reports back through this callback.
        NIMSDK.getMsgService().searchAllMessageHistory(key, null, System.currentTimeMillis(), 100).setCallback(object : RequestCallback<MutableList<IMMessage>> {
            override fun onSuccess(param: MutableList<IMMessage>?) {
                // Only a non-null, non-empty list reaches the view.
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
