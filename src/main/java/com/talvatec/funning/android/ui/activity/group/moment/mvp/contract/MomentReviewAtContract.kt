/*
 * Declares the MVP roles for the moment review list: fetching pages of moments by review status
 * and approving or rejecting one. The presenter passes isLoadMore and position through to the
 * view, since the model gets only ids, status and page.
 */
package com.talvatec.funning.android.ui.activity.group.moment.mvp.contract

import com.talvatec.funning.android.base.mvp.IBasePresenter
import com.talvatec.funning.android.base.mvp.IBaseView
import com.talvatec.funning.android.beans.group.moment.GroupMomentBean
import com.talvatec.funning.android.http.response.HiResponse

import io.reactivex.rxjava3.core.Observable

interface MomentReviewAtContract {
    /**
     * onGetMomentReviewListFinish is a separate completion signal, apart from the list callback.
     */
    interface View : IBaseView {
        /**
         * 获取动态审核列表回调
         */
        fun onGetMomentReviewList(isLoadMore: Boolean, list: List<GroupMomentBean>)

        /**
         * 获取动态审核列表完成调用
         */
        fun onGetMomentReviewListFinish()

        /**
         * 审核动态回调
         */
        fun onReviewMoment(position: Int)
    }

    /**
     * isLoadMore tells the view whether to append a page or replace the list; position identifies
     * the reviewed row.
     */
    interface Presenter : IBasePresenter {
        /**
         * 获取动态审核列表
         */
        fun getMomentReviewList(groupId: String, status: Int, pageIndex: Int, isLoadMore: Boolean)

        /**
         * 审核动态
         */
        fun reviewMoment(groupId: String, momentId: String, status: Int, position: Int)
    }

    interface Model {
        /**
         * 获取动态审核列表
         */
        fun getMomentReviewList(
            groupId: String,
            status: Int,
            pageIndex: Int
        ): Observable<HiResponse<List<GroupMomentBean>>>

        /**
         * 审核动态
         */
        fun reviewMoment(
            groupId: String,
            momentId: String,
            status: Int
        ): Observable<HiResponse<String>>
    }
}
