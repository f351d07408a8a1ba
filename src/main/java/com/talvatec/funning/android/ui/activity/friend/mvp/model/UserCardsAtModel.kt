/*
 * Requests one user's profile from the user-profile endpoint as an encrypted JSON POST and parses
 * the reply into a response that wraps a profile bean.
 */
package com.talvatec.funning.android.ui.activity.friend.mvp.model

import com.talvatec.funning.android.UrlContract
import com.talvatec.funning.android.base.mvp.BaseMode
import com.talvatec.funning.android.beans.user.UserProfileBean
import com.talvatec.funning.android.http.response.HiResponse
import com.talvatec.funning.android.ui.activity.friend.mvp.contract.UserCardsAtContract

import io.reactivex.rxjava3.core.Observable

import rxhttp.RxHttp

class UserCardsAtModel : BaseMode(), UserCardsAtContract.Model {
    override fun getUserCardInfo(userId: String): Observable<HiResponse<UserProfileBean>> {
        // The user is sent under the key "id", not under "fid" as in the friend-setting requests.
        return RxHttp.postEncryptJson(UrlContract.User.GET_USER_PROFILE)
            .add("id", userId)
            .asResultResponse(UserProfileBean::class.java)
    }
}
