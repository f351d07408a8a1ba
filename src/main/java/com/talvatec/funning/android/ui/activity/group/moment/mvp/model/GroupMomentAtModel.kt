/*
 * Sends the group id as "groupId" in a POST built by RxHttp.postEncryptJson to the group moment
 * config endpoint and parses the result as a GroupMomentHomeBean inside HiResponse.
 */
package com.talvatec.funning.android.ui.activity.group.moment.mvp.model

import com.talvatec.funning.android.UrlContract
import com.talvatec.funning.android.base.mvp.BaseMode
import com.talvatec.funning.android.beans.group.moment.GroupMomentHomeBean
import com.talvatec.funning.android.http.response.HiResponse
import com.talvatec.funning.android.ui.activity.group.moment.mvp.contract.GroupMomentAtContract

import io.reactivex.rxjava3.core.Observable

import rxhttp.RxHttp

class GroupMomentAtModel: BaseMode(), GroupMomentAtContract.Model {

    override fun getGroupMomentInfo(groupId: String): Observable<HiResponse<GroupMomentHomeBean>> {
        // Nothing is sent until the returned Observable is subscribed.
        return RxHttp.postEncryptJson(UrlContract.GroupMoment.GROUP_MOMENT_CONFIG)
            .add("groupId", groupId)
            .asResultResponse(GroupMomentHomeBean::class.java)
    }
}
