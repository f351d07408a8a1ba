/*
 * Presenter for a group's admin screen: it reads the senior-admin and admin lists from the local
 * member database by role number and passes each list to the view. It also sends admin changes
 * through the model's network call, showing the view's loading indicator around that call. It ties
 * the subscription to the presenter's lifecycle with RxLife and routes failed responses and
 * exceptions to HttpErrorUtils.
 */
package com.talvatec.funning.android.ui.activity.group.manager.mvp.presenter

import android.content.Context
import com.rxjava.rxlife.RxLife
import com.talvatec.funning.android.R
import com.talvatec.funning.android.base.mvp.BasePresenter
import com.talvatec.funning.android.db.manager.DBGroupMemberManager
import com.talvatec.funning.android.db.model.DbGroupMemberInfo
import com.talvatec.funning.android.http.HttpErrorUtils
import com.talvatec.funning.android.http.response.HiResponse
import com.talvatec.funning.android.ui.activity.group.manager.mvp.contract.GroupAdminListContract
import com.talvatec.funning.android.ui.activity.group.manager.mvp.model.GroupAdminListModel
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import rx.functions.Action1

/**
 * 群管理员管理相关Presenter
 *
 */
class GroupAdminListPresenter(context: Context, model: GroupAdminListModel, view: GroupAdminListContract.View) :
    BasePresenter<GroupAdminListModel, GroupAdminListContract.View>(
        context,
        model, view
    ), GroupAdminListContract.Presenter {
    fun querySeniorAdminList(groupId: String) {
        // Reads members whose role is 3 from the local database; the safe call skips subscribing
        // when the query returns null, so the view then gets no callback.
        DBGroupMemberManager.INSTANCE.queryMemberListByRole(groupId, 3)
            ?.subscribe(Action1<List<DbGroupMemberInfo>> { dbGroupMemberList ->
                mView.onQuerySeniorAdminList(
                    dbGroupMemberList
                )
            })
    }

    fun queryAdminList(groupId: String) {
        // Same flow as the senior list but with role 2, reported through onQueryAdminList.
        DBGroupMemberManager.INSTANCE.queryMemberListByRole(groupId, 2)
            ?.subscribe(Action1<List<DbGroupMemberInfo>> { dbGroupMemberList ->
                mView.onQueryAdminList(
                    dbGroupMemberList
                )
            })
    }

    /**
     * 设置管理员
     *
     * @param roles 权限
     * @param groupId 群ID
     * @param userId 用户ID
     */
    override fun setAdmin(roles: Int, groupId: String, userId: String) {
        mModel.setAdmin(roles, groupId, userId)
            .doOnSubscribe {
                // The loading text depends on roles: 1 shows the cancel-admin message, and any
                // other value, for example 2, shows the add message.
                if (roles == 1) {
                    mView.showLoading(R.string.loading_cancel_admin)
                } else {
                    mView.showLoading(R.string.loading_add)
                }
            }
            .doFinally {
                // doFinally runs after success, error or disposal, so the indicator is hidden on
                // every exit path.
                mView.hideLoading()
            }
            .observeOn(AndroidSchedulers.mainThread())
            .to(RxLife.toMain(lifecycle))
            .subscribe({ response: HiResponse<String?> ->
                if (response.isSuccess) {
                    mView.onSetAdmin(roles, userId)
                } else {
                    // A response that arrives but reports failure goes to the error-code handler,
                    // while the throwable branch below handles exceptions raised by the stream.
                    HttpErrorUtils.handleErrorCode(response)
                }
            }, { throwable: Throwable ->
                HttpErrorUtils.handleException(throwable)
            })
    }
}
