/*
 * Loads a page of a group's moments and sends likes on a moment, passing each request to the model
 * and each result to the view. Every call subscribes to the model's observable through
 * RxLife.toMain(lifecycle), so callbacks run on the main thread and tie the subscription to the
 * lifecycle. A successful HiResponse passes its data to the view. Error responses and thrown
 * exceptions go to HttpErrorUtils instead, and the view gets no call.
 */
package com.talvatec.funning.android.ui.activity.group.mvp.presenter

import android.content.Context

import com.rxjava.rxlife.RxLife
import com.talvatec.funning.android.base.mvp.BasePresenter
import com.talvatec.funning.android.beans.group.moment.GroupMomentBean
import com.talvatec.funning.android.beans.group.moment.MomentPriseInfoBean
import com.talvatec.funning.android.http.HttpErrorUtils
import com.talvatec.funning.android.http.response.HiResponse
import com.talvatec.funning.android.ui.activity.group.mvp.contract.MyGroupMomentContract
import com.talvatec.funning.android.ui.activity.group.mvp.model.MyGroupMomentModel

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.disposables.Disposable
import io.reactivex.rxjava3.functions.Action
import io.reactivex.rxjava3.functions.Consumer

class MyGroupMomentPresenter(context: Context, model: MyGroupMomentModel, view: MyGroupMomentContract.View) : MyGroupMomentContract.Presenter, BasePresenter<MyGroupMomentModel, MyGroupMomentContract.View>(context, model, view) {
    /**
     * 获取群动态
     */
    override fun getGroupMoments(groupId: String, pageIndex: Int, isLoadMore: Boolean) {
        // The presenter keeps no paging state; groupId and pageIndex go straight to the model on
        // each call.
        mModel.getGroupMoments(groupId, pageIndex).doOnSubscribe(Consumer<Disposable?> { })
                .doFinally(Action { })
                .subscribeOn(AndroidSchedulers.mainThread())
                .to(RxLife.toMain(lifecycle))
                .subscribe(Consumer { response: HiResponse<MutableList<GroupMomentBean>> ->
                    if (response.isSuccess) {
                        // isLoadMore is echoed back unchanged, so the view must tell a further
                        // page from a first load.
                        mView.onGetGroupMoments(isLoadMore, response.data)
                    } else {
                        // Failed responses go to handleErrorCode here, while exceptions below go
                        // to handleException.
                        HttpErrorUtils.handleErrorCode(response)
                    }
                }, Consumer { e ->
                    HttpErrorUtils.handleException(e)
                })
    }


    /**
     * 动态点赞
     */
    override fun momentPrise(momentId: String, position: Int) {
        mModel.momentPrise(momentId).doOnSubscribe(Consumer<Disposable?> { })
                .doFinally(Action { })
                .to(RxLife.toMain(lifecycle))
                .subscribe(Consumer { response: HiResponse<MomentPriseInfoBean> ->
                    if (response.isSuccess) {
                        // position and momentId are passed back so the view can match the like
                        // result to its list item.
                        mView.onMomentPrise(position, momentId, response.data)
                    } else {
                        // Unlike getGroupMoments, both failure paths here use handleError
                        // overloads, one for the response and one for the exception.
                        HttpErrorUtils.handleError(response)
                    }
                }, Consumer { e ->
                    HttpErrorUtils.handleError(e)
                })
    }
}
