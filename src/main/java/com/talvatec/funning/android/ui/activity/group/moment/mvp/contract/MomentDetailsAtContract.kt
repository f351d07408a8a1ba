/*
 * Declares the MVP roles for the moment detail screen: loading the moment, paging its comments,
 * liking, and adding or deleting comments. The presenter calls the model, which returns
 * HiResponse-wrapped Observables, and reports each result through the matching View callback. List
 * positions are presenter arguments that the model never receives, so the presenter must carry
 * them through to the view callbacks to find the row to update.
 */
package com.talvatec.funning.android.ui.activity.group.moment.mvp.contract

import com.talvatec.funning.android.base.mvp.IBasePresenter
import com.talvatec.funning.android.base.mvp.IBaseView
import com.talvatec.funning.android.beans.group.moment.GroupMomentBean
import com.talvatec.funning.android.beans.group.moment.MomentCommentBean
import com.talvatec.funning.android.beans.group.moment.MomentPriseInfoBean
import com.talvatec.funning.android.http.response.HiResponse

import io.reactivex.rxjava3.core.Observable

interface MomentDetailsAtContract {
    /**
     * parentPosition, replyType, type and childPosition in these callbacks are the values the
     * caller passed to the matching presenter method.
     */
    interface View : IBaseView {
        /**
         * 获取动态详情
         */
        fun onGetMomentDetails(momentBean: GroupMomentBean)

        /**
         * 获取评论列表
         */
        fun onGetCommentList(commentList: List<MomentCommentBean>)

        /**
         * 点赞完成
         */
        fun onMomentPrise(momentId: String, momentPriseInfo: MomentPriseInfoBean)

        /**
         * 添加评论回调
         */
        fun onAddComment(parentPosition: Int, replyType: Int, commentInfo: MomentCommentBean)

        /**
         * 删除评论回调
         */
        fun onDeleteComment(type: Int, parentPosition: Int, childPosition: Int)
    }

    /**
     * addComment's replyType corresponds to the model's type parameter, and its commentId is the
     * comment being replied to; deleteComment sends only ids to the model, while type and both
     * positions are meant for onDeleteComment.
     */
    interface Presenter : IBasePresenter {
        /**
         * 获取动态详情
         */
        fun getMomentDetails(momentId: String)

        /**
         * 获取动态评论列表
         */
        fun getCommentList(momentId: String, pageIndex: Int)

        /**
         * 点赞
         */
        fun momentPrise(momentId: String)

        /**
         * 添加评论
         */
        fun addComment(
            parentPosition: Int,
            replyType: Int,
            momentId: String,
            commentId: String,
            content: String
        )

        /**
         * 删除评论
         */
        fun deleteComment(
            momentId: String,
            commentId: String,
            type: Int,
            parentPosition: Int,
            childPosition: Int
        )
    }

    /**
     * Each method builds a request and returns it as an Observable; none of them takes a list
     * position, because positions belong to the view.
     */
    interface Model {
        /**
         * 获取动态详情
         */
        fun getMomentDetails(momentId: String): Observable<HiResponse<GroupMomentBean>>

        /**
         * 添加评论
         */
        fun addComment(
            momentId: String,
            commentId: String,
            type: Int,
            content: String
        ): Observable<HiResponse<MomentCommentBean>>

        /**
         * 获取动态评论列表
         */
        fun getCommentList(momentId: String, pageIndex: Int): Observable<HiResponse<List<MomentCommentBean>>>

        /**
         * 点赞
         */
        fun momentPrise(momentId: String): Observable<HiResponse<MomentPriseInfoBean>>

        /**
         * 删除评论
         */
        fun deleteComment(momentId: String, commentId: String): Observable<HiResponse<String>>
    }
}
