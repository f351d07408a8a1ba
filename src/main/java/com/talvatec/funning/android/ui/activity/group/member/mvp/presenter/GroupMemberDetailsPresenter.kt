/*
 * Loads the details for one group member from the local database managers in a fixed chain: member
 * info first, then friend info, then group info. Each step starts the next one from both its
 * success and its error callback, so a failed lookup does not stop the later ones. Results reach
 * the view only through its callbacks.
 */
package com.talvatec.funning.android.ui.activity.group.member.mvp.presenter

import android.content.Context

import com.talvatec.funning.android.base.mvp.BasePresenter
import com.talvatec.funning.android.db.manager.DBGroupMemberManager
import com.talvatec.funning.android.db.manager.DbFriendManager
import com.talvatec.funning.android.db.manager.DbGroupManager
import com.talvatec.funning.android.ui.activity.group.member.mvp.contract.GroupMemberDetailsContract
import com.talvatec.funning.android.ui.activity.group.member.mvp.model.GroupMemberDetailsModel

import rx.functions.Action1

/**
 * <pre>
 *     desc   : 群成员详情 个人 Presenter
 * </pre>
 */
class GroupMemberDetailsPresenter(context: Context,
                                  model: GroupMemberDetailsModel,
                                  view: GroupMemberDetailsContract.View) :
        BasePresenter<GroupMemberDetailsModel, GroupMemberDetailsContract.View>(context, model, view), GroupMemberDetailsContract.Presenter {

    override fun queryGroupMemberInfo(groupId: String, userId: String) {
        // If the manager returns null instead of an observable, the `?.` skips the subscription,
        // so no later step runs either.
        DBGroupMemberManager.INSTANCE.queryGroupMemberInfo(groupId, userId)?.subscribe({ info ->
            if (info != null) {
                mView.onQueryGroupMemberInfo(info)
            } else {
                // A null member still counts as a finished step, so after the warning the chain
                // moves on to the friend lookup.
                mView.showToastWarning("未查询到该成员信息")
            }
            queryFriendInfo(groupId, userId)
        }, { throwable ->
            queryFriendInfo(groupId, userId)
            throwable.printStackTrace()
        })
    }

    override fun queryFriendInfo(groupId: String, userId: String) {
        DbFriendManager.instance.queryFriendInfo(userId).subscribe({ info ->
            mView.onQueryFriendInfo(info)
            queryGroupInfo(groupId)
        }, { throwable ->
            queryGroupInfo(groupId)
            throwable.printStackTrace()
        })
    }

    override fun queryGroupInfo(groupId: String) {
        // `Action1` makes Kotlin pick the single-argument `subscribe` overload, so only `onNext`
        // is given.
        DbGroupManager.INSTANCE.queryGroupInfo(groupId).subscribe(Action1 { info -> mView.onQueryGroupInfo(info) })
    }
}
