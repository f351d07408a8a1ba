/*
 * Sends each action on a moment's detail screen to the model and routes the reply back to the
 * matching view callback. Every method uses the same pipeline: subscribe to the model's Rx stream,
 * wrap it in loading-indicator hooks, bind it to the lifecycle with RxLife on the main thread,
 * then call the view on success. Failed responses and thrown errors both go to
 * HttpErrorUtils.handleError. List positions are never sent to the model; they are only passed
 * back to the view callbacks.
 */
package com.talvatec.funning.android.ui.activity.group.moment.mvp.presenter

import android.content.Context

import com.rxjava.rxlife.RxLife
import com.talvatec.funning.android.R
import com.talvatec.funning.android.base.mvp.BasePresenter
import com.talvatec.funning.android.beans.group.moment.GroupMomentBean
import com.talvatec.funning.android.beans.group.moment.MomentCommentBean
import com.talvatec.funning.android.beans.group.moment.MomentPriseInfoBean
import com.talvatec.funning.android.http.HttpErrorUtils
import com.talvatec.funning.android.ui.activity.group.moment.mvp.contract.MomentDetailsAtContract
import com.talvatec.funning.android.ui.activity.group.moment.mvp.model.MomentDetailsAtModel

class MomentDetailsAtPresenter(context: Context, model: MomentDetailsAtModel, view: MomentDetailsAtContract.View) :
    BasePresenter<MomentDetailsAtModel, MomentDetailsAtContract.View>(context, model, view), MomentDetailsAtContract.Presenter {

    override fun getMomentDetails(momentId: String) {

        mModel.getMomentDetails(momentId)
            .doOnSubscribe { mView.showLoading() }
            .doFinally { mView.hideLoading() }
            .to(RxLife.toMain(lifecycle)).subscribe({
                if (it.isSuccess) {
                    mView.onGetMomentDetails(it.data)
                } else {
                    HttpErrorUtils.handleError(it)
                }
            }, { e ->
                HttpErrorUtils.handleError(e)
            })
    }

    /**
     * pageIndex goes to the model unchanged and is not passed back to onGetCommentList, which
     * receives only the page data.
     */
    override fun getCommentList(momentId: String, pageIndex: Int) {

        mModel.getCommentList(momentId, pageIndex)
            .doOnSubscribe { mView.showLoading() }
            .doFinally { mView.hideLoading() }
            .to(RxLife.toMain(lifecycle)).subscribe({
                if (it.isSuccess) {
                    mView.onGetCommentList(it.data)
                } else {
                    HttpErrorUtils.handleError(it)
                }
            }, { e ->
                HttpErrorUtils.handleError(e)
            })
    }

    /**
     * The model takes its arguments in a different order (momentId, commentId, replyType,
     * content). parentPosition never reaches the model; it and replyType are returned to
     * onAddComment along with the new comment data.
     */
    override fun addComment(parentPosition: Int, replyType: Int, momentId: String, commentId: String, content: String) {

        mModel.addComment(momentId, commentId, replyType, content)
            .doOnSubscribe { mView.showLoading(R.string.loading_publish) }
            .doFinally { mView.hideLoading() }
            .to(RxLife.toMain(lifecycle)).subscribe({
                if (it.isSuccess) {
                    mView.onAddComment(parentPosition, replyType, it.data)
                } else {
                    HttpErrorUtils.handleError(it)
                }
            }, { e ->
                HttpErrorUtils.handleError(e)
            })
    }

    override fun momentPrise(momentId: String) {

        // Both hooks are empty, so a like shows no loading indicator.
        mModel.momentPrise(momentId)
            .doOnSubscribe { }
            .doFinally { }
            .to(RxLife.toMain(lifecycle)).subscribe({
                if (it.isSuccess) {
                    // momentId is passed back with the returned data so the view can tell which
                    // moment to update.
                    mView.onMomentPrise(momentId, it.data)
                } else {
                    HttpErrorUtils.handleError(it)
                }
            }, { e ->
                HttpErrorUtils.handleError(e)
            })
    }

    /**
     * Only momentId and commentId go to the model. On success the response data is not passed on,
     * so type, parentPosition and childPosition alone tell the view which comment to remove.
     */
    override fun deleteComment(momentId: String, commentId: String, type: Int, parentPosition: Int, childPosition: Int) {

        mModel.deleteComment(momentId, commentId)
            .doOnSubscribe { mView.showLoading(R.string.loading_delete) }
            .doFinally { mView.hideLoading() }
            .to(RxLife.toMain(lifecycle)).subscribe({
                if (it.isSuccess) {
                    mView.onDeleteComment(type, parentPosition, childPosition)
                } else {
                    HttpErrorUtils.handleError(it)
                }
            }, { e ->
                HttpErrorUtils.handleError(e)
            })
    }
}
