/*
 * Drives the group management screen: it reads the stored group from the local database and
 * changes one group setting on the server. setGroupInfo sends a key and an integer value and
 * reports the same pair back to the view on success or failure. The server call is observed on the
 * main thread and bound to the lifecycle, while the local read is not.
 */
package com.talvatec.funning.android.ui.activity.group.mvp.presenter

import android.content.Context

import com.rxjava.rxlife.RxLife
import com.talvatec.funning.android.R
import com.talvatec.funning.android.base.mvp.BasePresenter
import com.talvatec.funning.android.db.manager.DbGroupManager
import com.talvatec.funning.android.db.model.DbGroupInfo
import com.talvatec.funning.android.http.HttpErrorUtils
import com.talvatec.funning.android.ui.activity.group.mvp.contract.GroupManagerContract
import com.talvatec.funning.android.ui.activity.group.mvp.model.GroupManagerModel

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.functions.Consumer

import rx.functions.Action1

/**
 * 群管理 的对应的Presenter
 */
class GroupManagerPresenter(
    context: Context,
    model: GroupManagerModel,
    view: GroupManagerContract.View
) : BasePresenter<GroupManagerModel, GroupManagerContract.View>(context, model, view),
    GroupManagerContract.Presenter {

    /**
     * 查询群信息
     */
    fun queryGroupInfo(groupId: String) {
        // Each emitted value is passed to the view as it is, without a null check; errors only
        // print a stack trace.
        DbGroupManager.INSTANCE.queryGroupInfo(groupId)
            .subscribe(Action1<DbGroupInfo> {
                mView.onQueryGroupInfo(it)
            }, Action1<Throwable> {
                it.printStackTrace()
            })
    }

    /**
     * The loading text is the change message, and doFinally hides it after any outcome.
     */
    override fun setGroupInfo(groupId: String, key: String, value: Int) {
        mModel.setGroupInfo(groupId, key, value)
            .doOnSubscribe { mView.showLoading(R.string.loading_change) }
            .doFinally { mView.hideLoading() }
            .observeOn(AndroidSchedulers.mainThread())
            .to(RxLife.toMain(lifecycle))
            .subscribe(Consumer { response ->
                if (response.isSuccess) {
                    // The view gets back the key and value it asked for, so it can tell which
                    // setting changed, before the success toast is shown.
                    mView.onSetGroupInfoSuccess(key, value)
                    mView.showToastSuccess(R.string.change_success)
                } else {
                    // A rejected response reaches onSetGroupInfoError. A thrown exception
                    // reaches it too and then goes to handleException.
                    mView.onSetGroupInfoError(key, value)
                    HttpErrorUtils.handleErrorCode(response)
                }
            }, Consumer { throwable ->
                mView.onSetGroupInfoError(key, value)
                HttpErrorUtils.handleException(throwable)
            })
    }
}
