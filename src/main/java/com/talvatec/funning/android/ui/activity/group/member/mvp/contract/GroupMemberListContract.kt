/*
 * Declares the MVP contract for the member list screen. The presenter offers one fuzzy search by
 * groupId and key, and the View receives its results. The View also accepts a full member list and
 * a count of admins plus owner.
 */
package com.talvatec.funning.android.ui.activity.group.member.mvp.contract

import com.talvatec.funning.android.base.mvp.IBasePresenter
import com.talvatec.funning.android.base.mvp.IBaseView
import com.talvatec.funning.android.db.model.DbGroupMemberInfo

interface GroupMemberListContract {
    interface View : IBaseView {
        fun onQueryMemberList(memberList :MutableList<DbGroupMemberInfo>)    //获取成员列表
        fun onSearchMemberList(memberList :MutableList<DbGroupMemberInfo>)    //模糊查询用户
        fun onQueryGroupManagerCount(count: Long)    //获取团对管理员和团主数量
    }

    interface Presenter : IBasePresenter {
        fun searchMemberListByKey(groupId: String, key: String)     //模糊查询获取列表

    }

    interface Model {}
}
