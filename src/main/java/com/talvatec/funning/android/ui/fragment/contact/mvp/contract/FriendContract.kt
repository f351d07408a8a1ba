/*
 * Defines the roles for the friend list screen: the presenter and model add nothing to their
 * bases, and the view only receives loaded friends.
 */
package com.talvatec.funning.android.ui.fragment.contact.mvp.contract

import com.talvatec.funning.android.base.mvp.IBasePresenter
import com.talvatec.funning.android.base.mvp.IBaseView
import com.talvatec.funning.android.db.model.DbFriendInfo

interface FriendContract {

    interface View : IBaseView {
        fun loadFriendsSuccess(friends: List<DbFriendInfo>)
    }

    interface Presenter : IBasePresenter {

    }

    interface Model {

    }
}
