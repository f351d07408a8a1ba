/*
 * Builds the POST requests for the review list and review action through RxHttp.postEncryptJson,
 * sending group id, status and page or moment id, and parsing a GroupMomentBean list or a String
 * result.
 */
package com.talvatec.funning.android.ui.activity.group.moment.mvp.model

import com.talvatec.funning.android.UrlContract
import com.talvatec.funning.android.base.mvp.BaseMode
import com.talvatec.funning.android.beans.group.moment.GroupMomentBean
import com.talvatec.funning.android.http.response.HiResponse
import com.talvatec.funning.android.ui.activity.group.moment.mvp.contract.MomentReviewAtContract

import io.reactivex.rxjava3.core.Observable

import rxhttp.RxHttp

class MomentReviewAtModel : BaseMode(), MomentReviewAtContract.Model {
    override fun getMomentReviewList(
        groupId: String,
        status: Int,
        pageIndex: Int
    ): Observable<HiResponse<List<GroupMomentBean>>> {
        // status picks which review state to list, and pageIndex goes out as "page".
        return RxHttp.postEncryptJson(UrlContract.GroupMoment.REVIEW_LIST)
            .add("groupId", groupId)
            .add("status", status)
            .add("page", pageIndex)
            .asResultResponseList(GroupMomentBean::class.java)
    }

    override fun reviewMoment(
        groupId: String,
        momentId: String,
        status: Int
    ): Observable<HiResponse<String>> {
        // The same status field here carries the review decision for one moment.
        return RxHttp.postEncryptJson(UrlContract.GroupMoment.REVIEW_MOMENT)
            .add("groupId", groupId)
            .add("momentId", momentId)
            .add("status", status)
            .asResultResponse(String::class.java)
    }
}
