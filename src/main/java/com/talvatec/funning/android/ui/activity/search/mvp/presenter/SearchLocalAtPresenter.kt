/*
 * Runs three independent keyword searches and reports each kind through its own view callback.
 * Contacts and groups come from the local database with a count, and chat records come from the
 * messaging SDK.
 */
package com.talvatec.funning.android.ui.activity.search.mvp.presenter

import android.content.Context
import com.netease.nimlib.sdk.NIMSDK
import com.netease.nimlib.sdk.RequestCallback
import com.netease.nimlib.sdk.msg.model.IMMessage
import com.talvatec.funning.android.base.mvp.BasePresenter
import com.talvatec.funning.android.db.manager.DbFriendManager
import com.talvatec.funning.android.db.manager.DbGroupManager
import com.talvatec.funning.android.ui.activity.search.mvp.contract.SearchLocalAtContract
import com.talvatec.funning.android.ui.activity.search.mvp.model.SearchLocalAtModel

class SearchLocalAtPresenter(context: Context, model: SearchLocalAtModel, view: SearchLocalAtContract.View) : BasePresenter<SearchLocalAtModel, SearchLocalAtContract.View>(context, model, view), SearchLocalAtContract.Presenter {

    override fun searchContactByKey(key: String, count: Int) {
        // No scheduler or lifecycle binding is applied here, unlike in the network presenter.
        // Errors are only printed.
        DbFriendManager.instance.searchFriendByKey(key, count).subscribe({
            // Empty results produce no view call.
            if (it.isNotEmpty()) {
                mView.onSearchContact(it)
            }
        }, {
            it.printStackTrace()
        })
    }

    override fun searchGroupByKey(key: String, count: Int) {
        DbGroupManager.INSTANCE.searchGroupByKey(key, count).subscribe({
            if (it.isNotEmpty()) {
                mView.onSearchGroup(it)
            }
        }, {
            it.printStackTrace()
        })
    }

    override fun searchChatRecordsKey(key: String) {
        // Searches every session with the current time as the anchor and asks for at most 100
        // matches.
        NIMSDK.getMsgService().searchAllMessageHistory(key, null, System.currentTimeMillis(), 100).setCallback(object : RequestCallback<MutableList<IMMessage>> {
            override fun onSuccess(param: MutableList<IMMessage>?) {
                // Null or empty results are dropped, so the view only hears about actual matches.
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
