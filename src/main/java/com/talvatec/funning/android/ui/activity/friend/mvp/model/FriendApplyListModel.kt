/*
 * Fetches friend applications from the server as an encrypted JSON POST and parses the reply into
 * a response that wraps a list of application beans.
 */
package com.talvatec.funning.android.ui.activity.friend.mvp.model

import com.talvatec.funning.android.UrlContract
import com.talvatec.funning.android.base.mvp.BaseMode
import com.talvatec.funning.android.beans.friend.FriendApplyInfoBean
import com.talvatec.funning.android.http.response.HiResponse
import com.talvatec.funning.android.ui.activity.friend.mvp.contract.FriendApplyListContract

import io.reactivex.rxjava3.core.Observable

import rxhttp.RxHttp

class FriendApplyListModel : BaseMode(), FriendApplyListContract.Model {
    override fun getFriendApplyList(): Observable<HiResponse<List<FriendApplyInfoBean>>> {
        // The page field is always 1, because the method takes no paging argument; the presenter
        // still has to check the response for success.
        return RxHttp.postEncryptJson(UrlContract.Friend.FRIEND_APPLY_LIST)
            .add("page", 1)
            .asResultResponseList(FriendApplyInfoBean::class.java)
    }
}
