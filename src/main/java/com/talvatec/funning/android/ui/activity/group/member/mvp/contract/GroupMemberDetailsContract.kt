/*
 * Declares the MVP contract for the member details screen. Each of the presenter's three queries,
 * keyed by groupId and sometimes userId, reports back through the matching View callback: group
 * info, member info or friend info. The Model declares nothing.
 */
package com.talvatec.funning.android.ui.activity.group.member.mvp.contract

import com.talvatec.funning.android.base.mvp.IBasePresenter
import com.talvatec.funning.android.base.mvp.IBaseView
import com.talvatec.funning.android.db.model.DbFriendInfo
import com.talvatec.funning.android.db.model.DbGroupInfo
import com.talvatec.funning.android.db.model.DbGroupMemberInfo

interface GroupMemberDetailsContract {
    interface View : IBaseView {
        fun onQueryGroupMemberInfo(dbGroupMemberInfo: DbGroupMemberInfo)
        fun onQueryGroupInfo(dbGroupInfo: DbGroupInfo)
        fun onQueryFriendInfo(dbFriendInfo: DbFriendInfo)
    }

    interface Presenter : IBasePresenter {
        fun queryGroupInfo(groupId: String)
        fun queryGroupMemberInfo(groupId: String, userId: String)
        fun queryFriendInfo(groupId: String, userId: String)
    }

    interface Model {}
}
