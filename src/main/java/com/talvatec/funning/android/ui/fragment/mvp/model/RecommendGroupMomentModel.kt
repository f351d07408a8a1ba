/*
 * Builds the two network calls for the group moment feed with RxHttp. One is a paged list request
 * whose endpoint depends on whether joined groups are wanted. The other is a momentPrise request
 * keyed by moment id. Each returns an Observable of HiResponse for the presenter to run.
 */
package com.talvatec.funning.android.ui.fragment.mvp.model

import com.talvatec.funning.android.UrlContract
import com.talvatec.funning.android.base.mvp.BaseMode
import com.talvatec.funning.android.beans.group.moment.GroupMomentBean
import com.talvatec.funning.android.beans.group.moment.MomentPriseInfoBean
import com.talvatec.funning.android.http.response.HiResponse
import com.talvatec.funning.android.ui.fragment.mvp.contract.RecommendGroupMomentContract
import io.reactivex.rxjava3.core.Observable
import rxhttp.RxHttp

class RecommendGroupMomentModel : BaseMode(), RecommendGroupMomentContract.Model {

    override fun getRecommendGroupMomentList(
        isMyJoin: Boolean,
        pageIndex: Int
    ): Observable<HiResponse<List<GroupMomentBean>>> {
        // true selects the joined-groups list and false the recommended list, and both get the
        // same page field. For example, isMyJoin=false with pageIndex=2 posts page=2 to
        // RECOMMEND_MOMENT_LIST.
        val urlStr = if (isMyJoin) {
            UrlContract.GroupMoment.GROUP_MOMENT_LIST_JOINED
        } else {
            UrlContract.GroupMoment.RECOMMEND_MOMENT_LIST
        }
        return RxHttp.postEncryptJson(urlStr)
            .add("page", pageIndex)
            .asResultResponseList(GroupMomentBean::class.java)
    }

    override fun momentPrise(momentId: String): Observable<HiResponse<MomentPriseInfoBean>> {
        // momentId is added to the request as given, with no check before sending.
        return RxHttp.postEncryptJson(UrlContract.GroupMoment.MOMENT_PRISE)
            .add("momentId", momentId)
            .asResultResponse(MomentPriseInfoBean::class.java)
    }
}
