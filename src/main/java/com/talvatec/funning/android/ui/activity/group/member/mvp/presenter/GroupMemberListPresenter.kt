/*
 * Reads a group's member lists and member searches from `DBGroupMemberManager` and passes the
 * results to the view. Each list query subscribes to the observable the manager returns and hands
 * the list to either `onQueryMemberList` or `onSearchMemberList`, so the view sees the most recent
 * result from any query of that kind. `queryGroupManager` is the exception: it reads a count
 * directly, without subscribing. The presenter keeps no state of its own between calls.
 */
package com.talvatec.funning.android.ui.activity.group.member.mvp.presenter

import android.content.Context

import com.talvatec.funning.android.base.mvp.BasePresenter
import com.talvatec.funning.android.db.manager.DBGroupMemberManager
import com.talvatec.funning.android.ui.activity.group.member.mvp.contract.GroupMemberListContract
import com.talvatec.funning.android.ui.activity.group.member.mvp.model.GroupMemberListModel
import com.talvatec.funning.android.utils.Lists

/**
 * <pre>
 *     desc   : 群成员列表 Presenter
 * </pre>
 */
class GroupMemberListPresenter(context: Context,
                               model: GroupMemberListModel,
                               view: GroupMemberListContract.View) :
        BasePresenter<GroupMemberListModel, GroupMemberListContract.View>(context, model, view),
        GroupMemberListContract.Presenter {

    fun queryGroupManager(groupId: String) {
        // This is a direct return value, not an observable, so the count goes to the view on the
        // calling thread before the method returns.
        val count = DBGroupMemberManager.INSTANCE.queryGroupManagerCount(groupId)
        mView.onQueryGroupManagerCount(count)
    }

    fun queryMemberListNoOwner(groupId: String) {
        // This has no error handler and uses the same view callback as the other list queries, so
        // the view cannot tell which query produced a list.
        DBGroupMemberManager.INSTANCE.queryMemberListNoOwner(groupId)?.subscribe { list ->
            mView.onQueryMemberList(list)
        }
    }

    fun queryNormalMemberList(groupId: String) {
        // The role value 1 is passed as it stands. The result shares `onQueryMemberList` with the
        // full and no-owner lists.
        DBGroupMemberManager.INSTANCE.queryMemberListByRole(groupId, 1)?.subscribe { list ->
            mView.onQueryMemberList(list)
        }
    }

    fun queryMemberList(groupId: String) {
        DBGroupMemberManager.INSTANCE.queryMemberList(groupId)?.subscribe(
                { list ->
                    if (Lists.notEmpty(list)) {
                        mView.onQueryMemberList(list)
                    }
                },
                { throwable -> })
    }

    override fun searchMemberListByKey(groupId: String, key: String) {
        // Unlike the list queries, every search forwards even an empty result, so the view can
        // show that nothing matched.
        DBGroupMemberManager.INSTANCE.searchMemberListByKey(groupId, key)?.subscribe(
                { list -> mView.onSearchMemberList(list) },
                { throwable -> throwable.printStackTrace() }
        )
    }

    fun searchMemberListByRolesKey(groupId: String, roles: Int, key: String) {
        // This is the manager's three-argument overload, which narrows the keyword search by the
        // given roles.
        DBGroupMemberManager.INSTANCE.searchMemberListByKey(groupId, roles, key)?.subscribe(
                { list -> mView.onSearchMemberList(list) },
                { throwable -> throwable.printStackTrace() }
        )
    }

    fun searchMemberListNoOwner(groupId: String, key: String) {
        // Search counterpart of `queryMemberListNoOwner`. Its results go to `onSearchMemberList`
        // rather than the list callback.
        DBGroupMemberManager.INSTANCE.searchMemberListNoOwner(groupId, key)?.subscribe(
                { list -> mView.onSearchMemberList(list) },
                { throwable -> throwable.printStackTrace() }
        )
    }

}
