/*
 * Reads one friend's record from the local database by user id and passes it to the view on the
 * main thread. This file uses the rx.android main-thread scheduler, unlike the other presenters.
 */
package com.talvatec.funning.android.ui.activity.friend.mvp.presenter

import android.content.Context

import com.talvatec.funning.android.base.mvp.BasePresenter
import com.talvatec.funning.android.db.dao.FriendInfoDao
import com.talvatec.funning.android.db.manager.DbFriendManager
import com.talvatec.funning.android.ui.activity.friend.mvp.contract.FriendInfoContract
import com.talvatec.funning.android.ui.activity.friend.mvp.model.FriendInfoModel

import rx.android.schedulers.AndroidSchedulers

class FriendInfoPresenter(
    context: Context,
    model: FriendInfoModel,
    view: FriendInfoContract.View
) : BasePresenter<FriendInfoModel, FriendInfoContract.View>(context, model, view),
    FriendInfoContract.Presenter {

    fun queryFriendInfo(userId: String) {

        DbFriendManager.getInstance().queryFriendList()

        // Observed on the main thread; a null record leaves the view untouched, and the
        // subscription passes no error handler.
        FriendInfoDao.queryFriendInfo(userId)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe { friendInfo ->
                if (friendInfo != null) {
                    mView.queryFriendInfoSuccess(friendInfo)
                }
            }
    }

}
