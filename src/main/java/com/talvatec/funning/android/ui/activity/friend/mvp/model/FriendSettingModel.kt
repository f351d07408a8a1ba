/*
 * Sends the two friend-management requests to the server as encrypted JSON POSTs. Each request
 * carries the target user as "fid", and each reply is parsed as a response with a String payload.
 */
package com.talvatec.funning.android.ui.activity.friend.mvp.model

import com.talvatec.funning.android.UrlContract
import com.talvatec.funning.android.base.mvp.BaseMode
import com.talvatec.funning.android.http.response.HiResponse
import com.talvatec.funning.android.ui.activity.friend.mvp.contract.FriendSettingContract

import io.reactivex.rxjava3.core.Observable

import rxhttp.RxHttp

class FriendSettingModel : BaseMode(), FriendSettingContract.Model {
    override fun addToBlacklist(userId: String): Observable<HiResponse<String>> {
        // The blacklist call adds a fixed "type" field of 1 alongside "fid"; the delete call below
        // sends "fid" alone.
        return RxHttp.postEncryptJson(UrlContract.Friend.OPT_BLACKLIST)
            .add("type", 1)
            .add("fid", userId)
            .asResultResponse(String::class.java)
    }

    override fun deleteFriend(userId: String): Observable<HiResponse<String>> {
        return RxHttp.postEncryptJson(UrlContract.Friend.DELETE_FRIEND)
            .add("fid", userId)
            .asResultResponse(String::class.java)
    }
}
