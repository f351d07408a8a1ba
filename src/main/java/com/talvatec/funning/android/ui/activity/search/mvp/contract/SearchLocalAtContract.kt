/*
 * Declares the roles for a keyword search over contacts, groups and chat records, with one view
 * callback for each kind of result.
 */
package com.talvatec.funning.android.ui.activity.search.mvp.contract

import com.netease.nimlib.sdk.msg.model.IMMessage
import com.talvatec.funning.android.base.mvp.IBasePresenter
import com.talvatec.funning.android.base.mvp.IBaseView
import com.talvatec.funning.android.db.model.DbFriendInfo
import com.talvatec.funning.android.db.model.DbGroupInfo

interface SearchLocalAtContract {
    interface View : IBaseView {
        fun onSearchContact(contactList: List<DbFriendInfo>)
        fun onSearchGroup(groupList: List<DbGroupInfo>)
        fun onSearchChatRecords(messageList: MutableList<IMMessage>)
    }

    interface Model

    interface Presenter : IBasePresenter {
        /**
         * The count is passed unchanged to the database manager's search.
         */
        fun searchContactByKey(key: String, count: Int)
        fun searchGroupByKey(key: String, count: Int)

        fun searchChatRecordsKey(key: String)
    }
}
