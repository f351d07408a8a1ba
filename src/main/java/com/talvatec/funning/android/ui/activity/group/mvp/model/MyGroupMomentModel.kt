/*
 * Loads a group's moments page by page and sends a prise request for a single moment. Both are
 * postEncryptJson calls to UrlContract.GroupMoment endpoints that return parsed HiResponse
 * Observables.
 */
package com.talvatec.funning.android.ui.activity.group.mvp.model

import com.talvatec.funning.android.UrlContract
import com.talvatec.funning.android.base.mvp.BaseMode
import com.talvatec.funning.android.beans.group.moment.GroupMomentBean
import com.talvatec.funning.android.beans.group.moment.MomentPriseInfoBean
import com.talvatec.funning.android.http.response.HiResponse
import com.talvatec.funning.android.ui.activity.group.mvp.contract.MyGroupMomentContract

import io.reactivex.rxjava3.core.Observable

import rxhttp.RxHttp

class MyGroupMomentModel : BaseMode(), MyGroupMomentContract.Model {

    override fun getGroupMoments(
        groupId: String,
        pageIndex: Int
    ): Observable<HiResponse<MutableList<GroupMomentBean>>> {
        // pageIndex is sent unchanged under the key page, so its numbering base is whatever the
        // caller and server agree on. Each page parses to a MutableList of GroupMomentBean.
        return RxHttp.postEncryptJson(UrlContract.GroupMoment.GET_MOMENT_LIST)
            .add("groupId", groupId)
            .add("page", pageIndex)
            .asResultResponseList(GroupMomentBean::class.java)
    }

    override fun momentPrise(momentId: String): Observable<HiResponse<MomentPriseInfoBean>> {
        return RxHttp.postEncryptJson(UrlContract.GroupMoment.MOMENT_PRISE)
            .add("momentId", momentId)
            .asResultResponse(MomentPriseInfoBean::class.java)
    }
}
