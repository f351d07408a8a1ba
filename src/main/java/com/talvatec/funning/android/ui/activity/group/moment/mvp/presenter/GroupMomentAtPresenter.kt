/*
 * Loads a group's moment info through the model and hands the result to the view. The request
 * shows a loading indicator on subscribe and hides it when the stream ends, and RxLife ties it to
 * the lifecycle and delivers results on the main thread.
 */
package com.talvatec.funning.android.ui.activity.group.moment.mvp.presenter

import android.content.Context

import com.rxjava.rxlife.RxLife
import com.talvatec.funning.android.base.mvp.BasePresenter
import com.talvatec.funning.android.beans.group.moment.GroupMomentHomeBean
import com.talvatec.funning.android.http.HttpErrorUtils
import com.talvatec.funning.android.ui.activity.group.moment.mvp.contract.GroupMomentAtContract
import com.talvatec.funning.android.ui.activity.group.moment.mvp.model.GroupMomentAtModel

class GroupMomentAtPresenter(context: Context, model: GroupMomentAtModel, view: GroupMomentAtContract.View) :
    BasePresenter<GroupMomentAtModel, GroupMomentAtContract.View>(context, model, view), GroupMomentAtContract.Presenter {

    override fun getGroupMomentInfo(groupId: String) {
        mModel.getGroupMomentInfo(groupId).doOnSubscribe { mView.showLoading() }.doFinally { mView.hideLoading() }.to(RxLife.toMain(lifecycle)).subscribe({
            // A response that arrives but reports failure goes to the error-code handler, while
            // thrown errors reach the second lambda instead.
            if (it.isSuccess) {
                mView.onGetGroupMomentConfig(it.data)
            } else {
                HttpErrorUtils.handleErrorCode(it)
            }
        }, { e -> HttpErrorUtils.handleException(e) })
    }
}
