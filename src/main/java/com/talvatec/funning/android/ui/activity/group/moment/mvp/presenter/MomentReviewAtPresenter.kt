/*
 * Loads pages of group moments awaiting review and submits review decisions through the model,
 * passing results back to the view. Both requests go through RxLife bound to the presenter's
 * lifecycle, so results are delivered on the main thread and the subscription ends with the
 * lifecycle. A response whose isSuccess is false and a thrown error are both routed to
 * HttpErrorUtils.handleError, and neither reaches the view's result callbacks.
 */
package com.talvatec.funning.android.ui.activity.group.moment.mvp.presenter

import android.content.Context

import com.rxjava.rxlife.RxLife
import com.talvatec.funning.android.R
import com.talvatec.funning.android.base.mvp.BasePresenter
import com.talvatec.funning.android.beans.group.moment.GroupMomentBean
import com.talvatec.funning.android.eventbus.group.moment.GroupMomentPublishEvent
import com.talvatec.funning.android.http.HttpErrorUtils
import com.talvatec.funning.android.http.response.HiResponse
import com.talvatec.funning.android.ui.activity.group.moment.mvp.contract.MomentReviewAtContract
import com.talvatec.funning.android.ui.activity.group.moment.mvp.model.MomentReviewAtModel

import org.greenrobot.eventbus.EventBus

class MomentReviewAtPresenter(context: Context, model: MomentReviewAtModel, view: MomentReviewAtContract.View) :
    BasePresenter<MomentReviewAtModel, MomentReviewAtContract.View>(context, model, view), MomentReviewAtContract.Presenter {

    /**
     * isLoadMore is not sent to the model; it is handed back unchanged with the data so the view
     * can tell which kind of request this page answers.
     */
    override fun getMomentReviewList(groupId: String, status: Int, pageIndex: Int, isLoadMore: Boolean) {
        // doFinally runs after success, failure or disposal, so the view gets
        // onGetMomentReviewListFinish in every case and can stop its loading indicators.
        mModel.getMomentReviewList(groupId, status, pageIndex)
            .doOnSubscribe { }
            .doFinally { mView.onGetMomentReviewListFinish() }
            .to(RxLife.toMain(lifecycle))
            .subscribe(
                { response: HiResponse<List<GroupMomentBean>> ->
                    if (response.isSuccess) {
                        mView.onGetMomentReviewList(isLoadMore, response.data)
                    } else {
                        HttpErrorUtils.handleError(response)
                    }
                }
            ) { e: Throwable -> HttpErrorUtils.handleError(e) }
    }

    /**
     * position is never sent to the server; it is returned to the view on success to identify the
     * reviewed item.
     */
    override fun reviewMoment(groupId: String, momentId: String, status: Int, position: Int) {
        mModel.reviewMoment(groupId, momentId, status)
            .doOnSubscribe { mView.showLoading(R.string.loading_review) }
            .doFinally { mView.hideLoading() }
            .to(RxLife.toMain(lifecycle))
            .subscribe(
                { response: HiResponse<String> ->
                    if (response.isSuccess) {
                        mView.showToastSuccess(R.string.review_success)
                        // Only status 1 posts GroupMomentPublishEvent for other subscribers; any
                        // other status just shows the toast and calls onReviewMoment.
                        if (status == 1) EventBus.getDefault().post(GroupMomentPublishEvent())
                        mView.onReviewMoment(position)
                    } else {
                        HttpErrorUtils.handleError(response)
                    }
                }
            ) { e: Throwable -> HttpErrorUtils.handleError(e) }
    }

}
