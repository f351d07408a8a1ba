/*
 * Reads the stored groups from the local database and passes them to the view when there are any.
 * When none are stored, it starts a sync of the group list from the server, and the view gets no
 * call from this query.
 */
package com.talvatec.funning.android.ui.fragment.contact.mvp.presenter

import android.content.Context
import com.talvatec.funning.android.base.mvp.BasePresenter
import com.talvatec.funning.android.db.manager.DbGroupManager
import com.talvatec.funning.android.db.model.DbGroupInfo
import com.talvatec.funning.android.ui.fragment.contact.mvp.contract.GroupListContract
import com.talvatec.funning.android.ui.fragment.contact.mvp.model.GroupListModel
import com.talvatec.funning.android.utils.Lists
import rx.functions.Action1

class GroupListPresenter(context: Context, model: GroupListModel, view: GroupListContract.View) : BasePresenter<GroupListModel, GroupListContract.View>(context, model, view),
    GroupListContract.Presenter {

    override fun queryGroupList() {
        DbGroupManager.INSTANCE.queryGroupList()
            .subscribe(Action1<List<DbGroupInfo>> { dbGroupInfos ->
                if (Lists.notEmpty(dbGroupInfos)) {
                    mView.onQueryGroupListSuccess(dbGroupInfos)
                } else {
                    // The view keeps whatever it showed before until a later query returns at
                    // least one group.
                    DbGroupManager.INSTANCE.syncGroupListFromServer()
                }
            }, Action1<Throwable> { throwable -> })
    }

}
