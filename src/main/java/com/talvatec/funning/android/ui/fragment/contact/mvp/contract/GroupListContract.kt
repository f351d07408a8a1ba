/*
 * Defines the roles for the group list screen: the presenter is asked to query groups, and the
 * view receives the resulting list.
 */
package com.talvatec.funning.android.ui.fragment.contact.mvp.contract

import com.talvatec.funning.android.base.mvp.IBasePresenter
import com.talvatec.funning.android.base.mvp.IBaseView
import com.talvatec.funning.android.db.model.DbGroupInfo

interface GroupListContract {

    interface View : IBaseView {
        fun onQueryGroupListSuccess(groupList: List<DbGroupInfo>)
    }

    interface Presenter : IBasePresenter {
        fun queryGroupList()
    }

    interface Model {

    }
}
