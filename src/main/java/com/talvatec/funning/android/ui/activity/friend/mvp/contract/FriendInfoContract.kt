/*
 * Declares the roles for showing one friend's stored record; only the view adds a method, a
 * callback the presenter makes for a non-null record.
 */
package com.talvatec.funning.android.ui.activity.friend.mvp.contract

import com.talvatec.funning.android.base.mvp.IBasePresenter
import com.talvatec.funning.android.base.mvp.IBaseView
import com.talvatec.funning.android.db.model.DbFriendInfo

interface FriendInfoContract {

    interface Model

    interface View : IBaseView {
        fun queryFriendInfoSuccess(friendInfo: DbFriendInfo)
    }

    interface Presenter : IBasePresenter {

    }

}
