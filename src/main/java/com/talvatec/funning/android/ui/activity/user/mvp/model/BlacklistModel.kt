/*
 * Builds the two blacklist requests for the friend endpoints: fetching one page of blacklisted
 * users, and removing one user from the blacklist. Both post an encrypted JSON body through RxHttp
 * and return an Observable, which the presenter subscribes to.
 */
package com.talvatec.funning.android.ui.activity.user.mvp.model

import com.talvatec.funning.android.UrlContract
import com.talvatec.funning.android.base.mvp.BaseMode
import com.talvatec.funning.android.beans.user.UserBlacklistInfoBean
import com.talvatec.funning.android.http.response.HiResponse
import com.talvatec.funning.android.ui.activity.user.mvp.contract.BlacklistContract
import io.reactivex.rxjava3.core.Observable
import rxhttp.RxHttp

class BlacklistModel : BaseMode(),BlacklistContract.Model {
    
    /** 获取黑名单 */
    override fun getBlacklist(pageIndex: Int): Observable<HiResponse<List<UserBlacklistInfoBean>>> {
        // The page number goes in the body under "page". The reply is parsed as a list of
        // blacklist entries inside the response envelope.
        return RxHttp.postEncryptJson(UrlContract.Friend.BLACKLIST)
            .add("page", pageIndex)
            .asResultResponseList(UserBlacklistInfoBean::class.java)
    }
    
    /** 移除黑名单 */
    override fun removeBlacklist(userId: String): Observable<HiResponse<String>> {
        // Uses the blacklist-operation endpoint with "type" fixed at 0 and the target user's id
        // under "fid". The reply data is read as a plain string.
        return RxHttp.postEncryptJson(UrlContract.Friend.OPT_BLACKLIST)
            .add("type", 0)
            .add("fid", userId)
            .asResultResponse(String::class.java)
    }
}
