/*
 * Sets out the group details screen roles. The view has two separate callbacks that each deliver a
 * DbGroupInfo, plus one for the member list. Model and Presenter add nothing to the base
 * interfaces.
 */
package com.talvatec.funning.android.ui.activity.group.mvp.contract

import com.talvatec.funning.android.base.mvp.IBasePresenter
import com.talvatec.funning.android.base.mvp.IBaseView
import com.talvatec.funning.android.db.model.DbGroupInfo
import com.talvatec.funning.android.db.model.DbGroupMemberInfo

/**
 * @Desc 群详情页面相关契约类
 */
interface GroupDetailsContract {
    interface View : IBaseView {
        fun onQueryGroupInfoSuccess(dbGroupInfo: DbGroupInfo)
        fun onGetGroupInfoSuccess(dbGroupInfo: DbGroupInfo)
        fun onQueryGroupMembersSuccess(memberList: MutableList<DbGroupMemberInfo>)
    }

    interface Model
    interface Presenter : IBasePresenter
}
