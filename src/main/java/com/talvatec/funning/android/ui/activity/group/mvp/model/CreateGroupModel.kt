/*
 * Sends the group-creation request by posting the caller's parameter map through postEncryptJson
 * to the create-group endpoint. The reply is parsed into a HiResponse wrapping a CreateGroupBean
 * and returned as an Observable for the presenter to subscribe to.
 */
package com.talvatec.funning.android.ui.activity.group.mvp.model

import com.talvatec.funning.android.UrlContract
import com.talvatec.funning.android.base.mvp.BaseMode
import com.talvatec.funning.android.beans.group.CreateGroupBean
import com.talvatec.funning.android.http.response.HiResponse
import com.talvatec.funning.android.ui.activity.group.mvp.contract.CreateGroupContract

import io.reactivex.rxjava3.core.Observable

import rxhttp.RxHttp

/**
 * @Description 创建群组
 */
class CreateGroupModel : BaseMode(), CreateGroupContract.Model {

    override fun createGroup(params: Map<String, Any?>): Observable<HiResponse<CreateGroupBean>> {
        // Every map entry is copied in through addAll, so the caller alone decides the field names
        // and values sent.
        return RxHttp.postEncryptJson(UrlContract.Group.CREATE_GROUP)
            .addAll(params)
            .asResultResponse(CreateGroupBean::class.java)
    }
}
