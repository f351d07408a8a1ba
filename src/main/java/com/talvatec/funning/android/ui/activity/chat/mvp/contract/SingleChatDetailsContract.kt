/*
 * Defines what the single chat details screen and its presenter expect of each other. The
 * presenter looks up a friend, or a group member, by id and passes the result back through the
 * matching View callback. A group member result may be null, but a friend result may not.
 */
package com.talvatec.funning.android.ui.activity.chat.mvp.contract

import com.talvatec.funning.android.base.mvp.IBasePresenter
import com.talvatec.funning.android.base.mvp.IBaseView
import com.talvatec.funning.android.db.model.DbFriendInfo
import com.talvatec.funning.android.db.model.DbGroupMemberInfo

/**
 * describe: 聊天详情功能 MVP 接口类
 */

interface SingleChatDetailsContract {

    interface View : IBaseView {
        /**
         * 查询群成员信息回调
         */
        fun onQueryGroupMemberInfo(groupMemberInfo: DbGroupMemberInfo?)

        /**
         * 查询好友信息回调
         */
        fun onQueryFriendInfo(friendInfo: DbFriendInfo)
    }

    /**
     * Declares no members; SingleChatDetailsModel implements it.
     */
    interface Model {

    }

    interface Presenter : IBasePresenter {
        /**
         * 获取好友信息
         */
        fun queryFriendInfo(userId: String)

        /**
         * 获取群成员信息
         */
        fun queryGroupMemberInfo(groupId: String, userId: String)
    }
}
