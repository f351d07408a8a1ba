/*
 * Builds the three network requests behind the member settings actions. Each method posts an
 * encrypted JSON body through RxHttp.postEncryptJson to a UrlContract endpoint. It returns an
 * Observable whose HiResponse data is parsed as a String. The presenter decides how to subscribe
 * and handle the results.
 */
package com.talvatec.funning.android.ui.activity.group.member.mvp.model

import com.talvatec.funning.android.UrlContract
import com.talvatec.funning.android.base.mvp.BaseMode
import com.talvatec.funning.android.http.response.HiResponse
import com.talvatec.funning.android.ui.activity.group.member.mvp.contract.GroupMemberSettingContract

import io.reactivex.rxjava3.core.Observable

import rxhttp.RxHttp

class GroupMemberSettingModel:BaseMode(),GroupMemberSettingContract.Model {
    override fun setAdmin(roles: Int, groupId: String, userId: String): Observable<HiResponse<String?>> {
        // roles is sent unchanged, and the target user travels as toUserId, not userId.
        return RxHttp.postEncryptJson(UrlContract.Group.SET_UP_ADMIN)
            .add("roles",roles)
            .add("groupId",groupId)
            .add("toUserId",userId)
            .asResultResponse(String::class.java)
    }

    override fun addGroupBlacklist(groupId: String, userId: String): Observable<HiResponse<String?>> {
        // The same groupId and toUserId fields as setAdmin, but with no roles value.
        return RxHttp.postEncryptJson(UrlContract.Group.ADD_GROUP_BLACKLIST)
            .add("groupId",groupId)
            .add("toUserId",userId)
            .asResultResponse(String::class.java)
    }

    override fun addToBlacklist(userId: String): Observable<HiResponse<String?>> {
        // The personal blacklist goes to a friend endpoint with no group id. It fixes type at 1
        // and sends the user as fid.
        return RxHttp.postEncryptJson(UrlContract.Friend.OPT_BLACKLIST)
            .add("type",1)
            .add("fid",userId)
            .asResultResponse(String::class.java)
    }
}
