/*
 * Sends one group setting update, where the caller picks both the field name and its integer
 * value.
 */
package com.talvatec.funning.android.ui.activity.group.mvp.model

import com.talvatec.funning.android.UrlContract
import com.talvatec.funning.android.base.mvp.BaseMode
import com.talvatec.funning.android.http.response.HiResponse
import com.talvatec.funning.android.ui.activity.group.mvp.contract.GroupManagerContract

import io.reactivex.rxjava3.core.Observable

import rxhttp.RxHttp

class GroupManagerModel : BaseMode(), GroupManagerContract.Model {

    override fun setGroupInfo(groupId: String, key: String, value: Int): Observable<HiResponse<String>> {
        // The key argument becomes the field name, so setGroupInfo(id, "k", 1) posts groupId plus
        // k=1. Which keys are accepted is up to the server.
        return RxHttp.postEncryptJson(UrlContract.Group.SETUP_GROUP_INFO)
            .add("groupId", groupId)
            .add(key, value)
            .asResultResponse(String::class.java)
    }
}
