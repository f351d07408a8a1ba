package com.talvatec.funning.android.ui.fragment.contact.mvp.presenter

import android.content.Context
import com.talvatec.funning.android.base.mvp.BasePresenter
import com.talvatec.funning.android.db.manager.DbFriendManager
import com.talvatec.funning.android.ui.fragment.contact.mvp.contract.FriendContract
import com.talvatec.funning.android.ui.fragment.contact.mvp.model.FriendModel
import com.talvatec.funning.android.utils.HLog
import rx.functions.Action1

class FriendPresenter(context: Context, model: FriendModel, view: FriendContract.View) : BasePresenter<FriendModel, FriendContract.View>(context, model, view),
    FriendContract.Presenter {

    /**
     * Shows friends from the local database. When none are stored, the view is shown the empty
     * list, so a friend deleted last does not stay listed, and the sync runs.
     */
    fun loadFriends() {
        DbFriendManager.getInstance()
            .queryFriendList()
            .subscribe(Action1 { friends ->
                HLog.i("通讯录     好友列表：数据库查询好友数量：" + friends.size)
                // Nothing stored locally yet: pull the friend list from the server instead
                if (friends.isNullOrEmpty()) {
                    DbFriendManager.getInstance().syncFriendFromServer()
                }
                mView.loadFriendsSuccess(friends)
            })
    }
}
