/*
 * Drives the group label screen: it loads the label list and adds or deletes a label on the
 * server, then reloads the list after a successful change. Each request is observed on the main
 * thread and bound to the lifecycle, and server rejections and exceptions both go to
 * HttpErrorUtils.
 */
package com.talvatec.funning.android.ui.activity.group.mvp.presenter

import android.content.Context

import com.rxjava.rxlife.RxLife
import com.talvatec.funning.android.R
import com.talvatec.funning.android.base.mvp.BasePresenter
import com.talvatec.funning.android.http.HttpErrorUtils
import com.talvatec.funning.android.ui.activity.group.mvp.contract.GroupLabelContract
import com.talvatec.funning.android.ui.activity.group.mvp.model.GroupLabelModel

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.functions.Consumer

/**
 * 群标签页面 对应的Presenter
 */
class GroupLabelPresenter(
    context: Context,
    model: GroupLabelModel,
    view: GroupLabelContract.View
) : BasePresenter<GroupLabelModel, GroupLabelContract.View>(context, model, view),
    GroupLabelContract.Presenter {

    /**
     * The loading indicator is shown when the request is subscribed and hidden in doFinally,
     * whether the request succeeds, is rejected or fails.
     */
    override fun getGroupLabel() {
        mModel.getGroupLabel()
            .doOnSubscribe { mView.showLoading() }
            .doFinally { mView.hideLoading() }
            .observeOn(AndroidSchedulers.mainThread())
            .to(RxLife.toMain(lifecycle))
            .subscribe(Consumer { response ->
                if (response.isSuccess) {
                    mView.onGetGroupLabelSuccess(response.data)
                } else {
                    HttpErrorUtils.handleErrorCode(response)
                }
            }, Consumer { throwable ->
                HttpErrorUtils.handleException(throwable)
            })
    }

    /**
     * On success a toast is shown and getGroupLabel is called, which starts its own request with
     * its own loading cycle.
     */
    override fun addGroupLabel(label: String) {
        mModel.addGroupLabel(label)
            .doOnSubscribe { mView.showLoading() }
            .doFinally { mView.hideLoading() }
            .observeOn(AndroidSchedulers.mainThread())
            .to(RxLife.toMain(lifecycle))
            .subscribe(Consumer { response ->
                if (response.isSuccess) {
                    mView.showToastSuccess(R.string.add_success)
                    //刷新群标签
                    getGroupLabel()
                } else {
                    HttpErrorUtils.handleErrorCode(response)
                }
            }, Consumer { throwable ->
                HttpErrorUtils.handleException(throwable)
            })
    }

    /**
     * This call has no doFinally. On success the loading indicator stays shown into the refresh,
     * whose doOnSubscribe shows it again and whose doFinally hides it; only a rejection or a
     * failure hides it here.
     */
    override fun deleteGroupLabel(labelId: String) {
        mModel.deleteGroupLabel(labelId)
            .doOnSubscribe { mView.showLoading() }
            .observeOn(AndroidSchedulers.mainThread())
            .to(RxLife.toMain(lifecycle))
            .subscribe(Consumer { response ->
                if (response.isSuccess) {
                    //刷新群标签
                    getGroupLabel()
                } else {
                    mView.hideLoading()
                    HttpErrorUtils.handleErrorCode(response)
                }
            }, Consumer { throwable ->
                mView.hideLoading()
                HttpErrorUtils.handleException(throwable)
            })
    }
}
