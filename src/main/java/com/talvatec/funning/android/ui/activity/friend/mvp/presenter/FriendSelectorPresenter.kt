/*
 * Reads the friend list, friend search results and group members from local database managers and
 * forwards each result to its own view callback. No scheduler or lifecycle binding is set here, so
 * the thread a callback runs on depends on what each manager returns.
 */
package com.talvatec.funning.android.ui.activity.friend.mvp.presenter

import android.content.Context

import com.talvatec.funning.android.base.mvp.BasePresenter
import com.talvatec.funning.android.db.manager.DBGroupMemberManager
import com.talvatec.funning.android.db.manager.DbFriendManager
import com.talvatec.funning.android.ui.activity.friend.mvp.contract.FriendSelectorContract
import com.talvatec.funning.android.ui.activity.friend.mvp.model.FriendSelectorModel

class FriendSelectorPresenter(
    context: Context,
    model: FriendSelectorModel,
    view: FriendSelectorContract.View
) : BasePresenter<FriendSelectorModel, FriendSelectorContract.View>(context, model, view),
    FriendSelectorContract.Presenter {

    fun queryFriendList() {
        // On error the stack trace is only printed, and the view gets no callback.
        DbFriendManager.getInstance().queryFriendList()
            .subscribe(
                {
                    mView.onQueryFriendList(it)
                }, {
                    it.printStackTrace()
                }
            )
    }

    fun searchFriendByKey(key: String) {
        // The key is passed to the manager unchanged; the matching results go to the search
        // callback, not to the list callback.
        DbFriendManager.getInstance().searchFriendByKey(key)
            .subscribe(
                {
                    mView.onSearchFriend(it)
                }, {
                    it.printStackTrace()
                }
            )
    }

    override fun onQueryGroupMemberList(groupId: String) {
        // If the manager returns null, nothing is subscribed and the view is never called.
        DBGroupMemberManager.INSTANCE.queryMemberList(groupId)?.subscribe(
            {
                mView.onGetQueryGroupMemberList(it)
            },
            {
                // errors are ignored here
            })
    }


}
