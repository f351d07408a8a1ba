/*
 * Declares the same three searches as the local contract, for contacts, groups and chat records,
 * but here the contact and group searches take only a key.
 */
package com.talvatec.funning.android.ui.activity.search.mvp.contract

import com.netease.nimlib.sdk.msg.model.IMMessage
import com.talvatec.funning.android.base.mvp.IBasePresenter
import com.talvatec.funning.android.base.mvp.IBaseView
import com.talvatec.funning.android.db.model.DbFriendInfo
import com.talvatec.funning.android.db.model.DbGroupInfo

interface SearchTypeAtContract {

    interface View : IBaseView {
        fun onSearchContact(contactList: List<DbFriendInfo>)
        fun onSearchGroup(groupList: List<DbGroupInfo>)
        /**
         * Chat record results arrive as a mutable list from the messaging SDK callback.
         */
        fun onSearchChatRecords(messageList: MutableList<IMMessage>)
    }

    interface Model

    interface Presenter : IBasePresenter {
        fun searchContactByKey(key: String)
        fun searchGroupByKey(key: String)

        fun searchChatRecordsKey(key: String)
    }
}
