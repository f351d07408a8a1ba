/*
 * Builds the RxHttp POST requests for the moment detail screen through postEncryptJson, one per
 * contract method, each returning an Observable of HiResponse. Single objects are parsed with
 * asResultResponse and the comment list with asResultResponseList. Field names on the wire differ
 * from the parameter names in places, so they must match the server and not the Kotlin names.
 */
package com.talvatec.funning.android.ui.activity.group.moment.mvp.model

import com.talvatec.funning.android.UrlContract
import com.talvatec.funning.android.base.mvp.BaseMode
import com.talvatec.funning.android.beans.group.moment.GroupMomentBean
import com.talvatec.funning.android.beans.group.moment.MomentCommentBean
import com.talvatec.funning.android.beans.group.moment.MomentPriseInfoBean
import com.talvatec.funning.android.http.response.HiResponse
import com.talvatec.funning.android.ui.activity.group.moment.mvp.contract.MomentDetailsAtContract

import io.reactivex.rxjava3.core.Observable

import rxhttp.RxHttp

class MomentDetailsAtModel : BaseMode(), MomentDetailsAtContract.Model {
    override fun getMomentDetails(momentId: String): Observable<HiResponse<GroupMomentBean>> {
        return RxHttp.postEncryptJson(UrlContract.GroupMoment.DETAILS)
            .add("momentId", momentId)
            .asResultResponse(GroupMomentBean::class.java)
    }

    override fun addComment(
        momentId: String,
        commentId: String,
        type: Int,
        content: String
    ): Observable<HiResponse<MomentCommentBean>> {
        // commentId goes out as "dataId", and type is the reply type taken from the presenter.
        return RxHttp.postEncryptJson(UrlContract.GroupMoment.ADD_COMMENT)
            .add("momentId", momentId)
            .add("dataId", commentId)
            .add("type", type)
            .add("content", content)
            .asResultResponse(MomentCommentBean::class.java)
    }

    override fun getCommentList(
        momentId: String,
        pageIndex: Int
    ): Observable<HiResponse<List<MomentCommentBean>>> {
        // pageIndex goes out as "page" unchanged, so the server's page base applies to it.
        return RxHttp.postEncryptJson(UrlContract.GroupMoment.COMMENT_LIST)
            .add("momentId", momentId)
            .add("page", pageIndex)
            .asResultResponseList(MomentCommentBean::class.java)
    }

    override fun momentPrise(momentId: String): Observable<HiResponse<MomentPriseInfoBean>> {
        // Only the moment id is sent; the response is the updated like info for that moment.
        return RxHttp.postEncryptJson(UrlContract.GroupMoment.MOMENT_PRISE)
            .add("momentId", momentId)
            .asResultResponse(MomentPriseInfoBean::class.java)
    }

    override fun deleteComment(momentId: String, commentId: String): Observable<HiResponse<String>> {
        // The request carries only the comment id, as "dataId"; the reply body is parsed as a
        // String.
        return RxHttp.postEncryptJson(UrlContract.GroupMoment.DELETE_MOMENT_COMMENT)
            .add("dataId", commentId)
            .asResultResponse(String::class.java)
    }
}
