/*
 * Loads the data for a group member's settings screen and runs the admin and blacklist actions
 * started there. Member lookup is a chain: the stored group record gives the role value, which is
 * 0 when no record exists; the member's stored record comes next, then the NIM team member, and
 * all of them reach the view together through onGetMemberInfo. Each action calls the model, shows
 * a loading indicator on subscribe, and ties the subscription to the presenter's lifecycle through
 * RxLife. Server error codes go to HttpErrorUtils.handleErrorCode and exceptions go to
 * handleException.
 */
package com.talvatec.funning.android.ui.activity.group.member.mvp.presenter

import android.annotation.SuppressLint
import android.content.Context

import com.netease.nimlib.sdk.NIMSDK
import com.netease.nimlib.sdk.RequestCallback
import com.netease.nimlib.sdk.team.model.TeamMember
import com.rxjava.rxlife.RxLife
import com.talvatec.funning.android.R
import com.talvatec.funning.android.base.mvp.BasePresenter
import com.talvatec.funning.android.db.manager.DBGroupMemberManager
import com.talvatec.funning.android.db.manager.DbGroupManager
import com.talvatec.funning.android.db.model.DbGroupMemberInfo
import com.talvatec.funning.android.http.HttpErrorUtils
import com.talvatec.funning.android.ui.activity.group.member.mvp.contract.GroupMemberSettingContract
import com.talvatec.funning.android.ui.activity.group.member.mvp.model.GroupMemberSettingModel

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers

/**
 * The view and model come from BasePresenter as mView and mModel, and lifecycle is the owner that
 * RxLife binds to.
 */
class GroupMemberSettingPresenter(
    context: Context,
    model: GroupMemberSettingModel,
    view: GroupMemberSettingContract.View
) : BasePresenter<GroupMemberSettingModel, GroupMemberSettingContract.View>(context, model, view), GroupMemberSettingContract.Presenter {

    /**
     * First step of the member lookup chain, which passes the role value stored with the group
     * down to the later steps.
     */
    @SuppressLint("CheckResult")
    override fun queryMySelfGroupInfo(groupId: String, userId: String) {
        DbGroupManager.INSTANCE.queryGroupInfo(groupId).subscribe({
            if (it != null) {
                queryGroupMemberInfo(it.groupRoles, groupId, userId)
            } else {
                // A group with no stored record still continues the chain, with role 0.
                queryGroupMemberInfo(0, groupId, userId)
            }
        }, {
            // database errors are ignored
        })
    }

    @SuppressLint("CheckResult")
    private fun queryGroupMemberInfo(mySelfRoles: Int, groupId: String, userId: String) {
        // If the manager returns null, or no stored member matches, the chain stops and the view
        // gets no callback.
        DBGroupMemberManager.INSTANCE.queryGroupMemberInfo(groupId, userId)?.subscribe({
            if (it != null) {
                getNimTeamUserInfo(mySelfRoles, it)
            }
        }, {
            // database errors are ignored
        })
    }

    private fun getNimTeamUserInfo(mySelfRoles: Int, userInfo: DbGroupMemberInfo) {
        // The view is called back on every outcome, so it can always render from the stored record
        // even when NIM fails.
        NIMSDK.getTeamService().queryTeamMember(userInfo.groupId, userInfo.userId).setCallback(object : RequestCallback<TeamMember> {
            override fun onSuccess(param: TeamMember) {
                mView.onGetMemberInfo(mySelfRoles, userInfo, param)
            }

            override fun onFailed(code: Int) {
                // A null TeamMember here means the NIM query failed, not that the member is
                // missing.
                mView.onGetMemberInfo(mySelfRoles, userInfo, null)
                mView.showToastWarning("NIM get teamMember failed " + code)
            }

            override fun onException(exception: Throwable) {
                mView.onGetMemberInfo(mySelfRoles, userInfo, null)
                HttpErrorUtils.handleException(exception)
            }

        })
    }

    override fun setAdmin(roles: Int, groupId: String, userId: String) {
        mModel.setAdmin(roles, groupId, userId)
                .doOnSubscribe {
                    mView.showLoading(R.string.loading_setting)
                }
                .doFinally { mView.hideLoading() }
                .observeOn(AndroidSchedulers.mainThread())
                .to(RxLife.toMain(lifecycle))
                .subscribe({
                    // A response that arrives can still carry a server-side failure, so isSuccess
                    // is checked before onSetAdmin is told the new roles.
                    if (it.isSuccess) {
                        mView.onSetAdmin(roles)
                    } else {
                        HttpErrorUtils.handleErrorCode(it)
                    }
                }) {
                    HttpErrorUtils.handleException(it)
                }
    }

    override fun addGroupBlacklist(groupId: String, userId: String) {
        mModel.addGroupBlacklist(groupId, userId)
                .doOnSubscribe { mView.showLoading(R.string.loading_setting) }
                .observeOn(AndroidSchedulers.mainThread())
                .to(RxLife.toMain(lifecycle))
                .subscribe({
                    if (it.isSuccess) {
                        mView.addGroupBlacklist()
                    } else {
                        // On failure the loading indicator is hidden here explicitly, because this
                        // chain has no doFinally.
                        mView.hideLoading()
                        HttpErrorUtils.handleErrorCode(it)
                    }
                }) {
                    mView.hideLoading()
                    HttpErrorUtils.handleException(it)
                }
    }

    /**
     * Adds the user to the personal blacklist rather than a group's, and shows the
     * R.string.loading_add message while the request runs.
     */
    override fun addToBlacklist(userId: String) {
        mModel.addToBlacklist(userId)
                .doOnSubscribe { mView.showLoading(R.string.loading_add) }
                .subscribeOn(AndroidSchedulers.mainThread())
                .to(RxLife.toMain(lifecycle))
                .subscribe({
                    if (it.isSuccess) {
                        mView.onAddToUserBlacklist()
                    } else {
                        // As in addGroupBlacklist, only the failure paths hide the loading
                        // indicator.
                        mView.hideLoading()
                        HttpErrorUtils.handleErrorCode(it)
                    }
                }) {
                    mView.hideLoading()
                    HttpErrorUtils.handleException(it)
                }
    }
}
