/*
 * Backs group join and home data with three requests, each posted through postEncryptJson to a
 * UrlContract.Group endpoint. One loads a group's home data by its id. The other two join the
 * group, either by a paid route carrying a pay type and payment password or by a free route
 * carrying only the id.
 */
package com.talvatec.funning.android.ui.activity.group.mvp.model

import com.talvatec.funning.android.UrlContract
import com.talvatec.funning.android.base.mvp.BaseMode
import com.talvatec.funning.android.beans.group.info.GroupHomeBean
import com.talvatec.funning.android.http.response.HiResponse
import com.talvatec.funning.android.ui.activity.group.mvp.contract.GroupBusinessCardsAtContract

import io.reactivex.rxjava3.core.Observable

import rxhttp.RxHttp

class GroupBusinessCardsAtModel : BaseMode(), GroupBusinessCardsAtContract.Model {

    override fun getGroupHomeInfo(groupId: String): Observable<HiResponse<GroupHomeBean>> {
        return RxHttp.postEncryptJson(UrlContract.Group.GROUP_HOME)
            .add("groupId", groupId)
            .asResultResponse(GroupHomeBean::class.java)
    }

    override fun applyJoinGroup(
        payType: Int,
        groupId: String,
        payPwd: String
    ): Observable<HiResponse<String>> {
        // The password goes into the same request body as groupId and payType, and the server's
        // reply data is read as a String.
        return RxHttp.postEncryptJson(UrlContract.Group.PAY_JOIN_GROUP)
            .add("groupId", groupId)
            .add("payType", payType)
            .add("payPwd", payPwd)
            .asResultResponse(String::class.java)
    }

    override fun freeJoinGroup(groupId: String): Observable<HiResponse<String>> {
        return RxHttp.postEncryptJson(UrlContract.Group.FREE_JOIN_GROUP)
            .add("groupId", groupId)
            .asResultResponse(String::class.java)
    }
}
