/*
 * Implements the blacklist Model with three RxHttp postEncryptJson requests, one each for listing,
 * removing and adding. Every request carries groupId, and add and remove also name the member.
 * Each request returns an Observable of HiResponse; the list request is parsed with
 * asResultResponseList into GroupBlacklistBean items.
 */
package com.talvatec.funning.android.ui.activity.group.manager.mvp.model

import com.talvatec.funning.android.UrlContract
import com.talvatec.funning.android.base.mvp.BaseMode
import com.talvatec.funning.android.beans.group.info.GroupBlacklistBean
import com.talvatec.funning.android.http.response.HiResponse
import com.talvatec.funning.android.ui.activity.group.manager.mvp.contract.GroupBlacklistContract
import io.reactivex.rxjava3.core.Observable
import rxhttp.RxHttp

class GroupBlacklistModel: BaseMode(), GroupBlacklistContract.Model {

    override fun getBlacklist(
        groupId: String,
        pageIndex: Int
    ): Observable<HiResponse<List<GroupBlacklistBean>?>> {
        // pageIndex is sent under the key page; the caller sets its starting value, not this
        // method.
        return RxHttp.postEncryptJson(UrlContract.Group.GET_GROUP_BLACKLIST)
            .add("groupId", groupId)
            .add("page", pageIndex)
            .asResultResponseList(GroupBlacklistBean::class.java)
    }

    override fun removeBlackList(
        groupId: String,
        userId: String
    ): Observable<HiResponse<String?>> {
        // No list index is sent here; only groupId and toUserId reach the server.
        return RxHttp.postEncryptJson(UrlContract.Group.REMOVE_GROUP_BLACKLIST)
            .add("groupId", groupId)
            .add("toUserId", userId)
            .asResultResponse(String::class.java)
    }

    override fun addBlacklist(groupId: String, userId: String): Observable<HiResponse<String?>> {
        // Uses the same body keys as removal but sends them to ADD_GROUP_BLACKLIST.
        return RxHttp.postEncryptJson(UrlContract.Group.ADD_GROUP_BLACKLIST)
            .add("groupId", groupId)
            .add("toUserId", userId)
            .asResultResponse(String::class.java)
    }
}
