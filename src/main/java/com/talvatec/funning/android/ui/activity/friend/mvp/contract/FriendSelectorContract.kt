/*
 * Declares the roles for picking friends or group members from local storage. The view gets the
 * full friend list, search results and group members through separate callbacks.
 */
package com.talvatec.funning.android.ui.activity.friend.mvp.contract

import com.talvatec.funning.android.base.mvp.IBasePresenter
import com.talvatec.funning.android.base.mvp.IBaseView
import com.talvatec.funning.android.db.model.DbFriendInfo
import com.talvatec.funning.android.db.model.DbGroupMemberInfo

interface FriendSelectorContract {

    interface Model

    interface View : IBaseView {
        fun onQueryFriendList(list: List<DbFriendInfo>)
        fun onGetQueryGroupMemberList(list: MutableList<DbGroupMemberInfo>)
        fun onSearchFriend(list: List<DbFriendInfo>)
    }

    interface Presenter : IBasePresenter {
        /**
         * This is the only query the contract requires; friend listing and search are public
         * methods on the presenter class instead.
         */
        fun onQueryGroupMemberList(groupId:String)
    }

}
