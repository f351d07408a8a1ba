/*
 * Presents a group's details by reading the local database first and filling it from the network
 * when needed. queryGroupInfo and queryMemberList read stored data. getGroupInfo fetches the group
 * from the server, shows it and then stores it, and getMemberList fetches members and hands
 * control back to queryMemberList. Only the network call for group info is observed on the main
 * thread and bound to the lifecycle; the local queries deliver results on whatever thread their
 * observables use.
 */
package com.talvatec.funning.android.ui.activity.group.mvp.presenter

import android.content.Context

import com.rxjava.rxlife.RxLife
import com.talvatec.funning.android.base.mvp.BasePresenter
import com.talvatec.funning.android.db.manager.DBGroupMemberManager
import com.talvatec.funning.android.db.manager.DbGroupManager
import com.talvatec.funning.android.db.model.DbGroupInfo
import com.talvatec.funning.android.db.model.DbGroupMemberInfo
import com.talvatec.funning.android.http.HttpErrorUtils
import com.talvatec.funning.android.listener.OnDbGroupMemberListener
import com.talvatec.funning.android.ui.activity.group.mvp.contract.GroupDetailsContract
import com.talvatec.funning.android.ui.activity.group.mvp.model.GroupDetailsModel
import com.talvatec.funning.android.utils.HLog
import com.talvatec.funning.android.utils.Lists

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.functions.Consumer

import rx.functions.Action1

/**
 * 修改/查看群信息 的对应的Presenter
 */
class GroupDetailsPresenter(
    context: Context,
    model: GroupDetailsModel,
    view: GroupDetailsContract.View
) : BasePresenter<GroupDetailsModel, GroupDetailsContract.View>(context, model, view),
    GroupDetailsContract.Presenter {

    /**
     * 查询群信息
     */
    fun queryGroupInfo(groupId: String) {
        // A null result is dropped, so the view is only called with a real group; errors are
        // logged and never reach the view.
        DbGroupManager.INSTANCE.queryGroupInfo(groupId)
            .subscribe(Action1<DbGroupInfo> {
                if (it != null) {
                    mView.onQueryGroupInfoSuccess(it)
                    HLog.i("查询群${it.groupName}   $it")
                }
            }, Action1<Throwable> {
                HLog.w("查询群信息 异常 ${it.message}")
                it.printStackTrace()
            })
    }

    /**
     * 获取群信息
     */
    fun getGroupInfo(groupId: String) {
        DbGroupManager.INSTANCE.getGroupInfo(groupId)
            .doOnSubscribe { }
            .doFinally { }
            .observeOn(AndroidSchedulers.mainThread())
            .to(RxLife.toMain(lifecycle))
            .subscribe(Consumer { response ->
                if (response.isSuccess) {
                    // The view is updated before the save starts, with the same converted object
                    // that is then stored.
                    val dbGroupInfo = response.data.convertToDbGroupInfo()
                    mView.onGetGroupInfoSuccess(dbGroupInfo)
                    DbGroupManager.INSTANCE.saveGroupInfoAndNotice(dbGroupInfo)
                } else {
                    HttpErrorUtils.handleErrorCode(response)
                }
            }, Consumer { throwable ->
                HttpErrorUtils.handleException(throwable)
            })
    }

    /**
     * count is passed unchanged both to the local query and to the fetch below; if the manager
     * returns a null observable, nothing happens.
     */
    fun queryMemberList(groupId: String, count: Int) {
        DBGroupMemberManager.INSTANCE
            .queryMemberList(groupId, count)?.subscribe(Action1<MutableList<DbGroupMemberInfo>> {
                // When Lists.notEmpty rejects the stored list, members are fetched and this method
                // runs again through getMemberList's onComplete, so the view receives the members
                // read back from the database, not the fetched list.
                if (Lists.notEmpty(it)) {
                    HLog.d("群详情 群成员列表------------- 数量：   " + it.size)
                    mView.onQueryGroupMembersSuccess(it)
                } else {
                    HLog.d("群详情 群成员列表------------- 无群成员")
                    getMemberList(groupId, count)
                }

            }, Action1<Throwable> {})
    }

    /**
     * The fetched memberList is not used here; completion only starts a fresh local query with the
     * same groupId and count. onStart and onError do nothing, so a failed fetch leaves the view
     * without a member update.
     */
    private fun getMemberList(groupId: String, count: Int) {
        DBGroupMemberManager.INSTANCE
            .getMemberList(groupId, object : OnDbGroupMemberListener {
                override fun onStart() {}
                override fun onComplete(memberList: List<DbGroupMemberInfo>) {
                    queryMemberList(groupId, count)
                }

                override fun onError(errorMsg: String?) {}
            })
    }
}
