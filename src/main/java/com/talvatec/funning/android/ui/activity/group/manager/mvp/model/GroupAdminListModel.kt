/*
 * Implements the admin list Model with one RxHttp postEncryptJson request to SET_UP_ADMIN, whose
 * reply is parsed into a HiResponse holding a nullable String.
 */
package com.talvatec.funning.android.ui.activity.group.manager.mvp.model

import com.talvatec.funning.android.UrlContract
import com.talvatec.funning.android.base.mvp.BaseMode
import com.talvatec.funning.android.http.response.HiResponse
import com.talvatec.funning.android.ui.activity.group.manager.mvp.contract.GroupAdminListContract
import io.reactivex.rxjava3.core.Observable
import rxhttp.RxHttp

class GroupAdminListModel: BaseMode(), GroupAdminListContract.Model {

    override fun setAdmin(
        roles: Int,
        groupId: String,
        userId: String
    ): Observable<HiResponse<String?>> {
        // The member is sent under the key toUserId, not userId, and roles is sent unchanged as an
        // Int.
        return RxHttp.postEncryptJson(UrlContract.Group.SET_UP_ADMIN)
            .add("roles", roles)
            .add("groupId", groupId)
            .add("toUserId", userId)
            .asResultResponse(String::class.java)
    }
}
