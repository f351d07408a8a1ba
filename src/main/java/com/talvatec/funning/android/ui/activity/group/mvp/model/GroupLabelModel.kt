/*
 * Wraps three group-label requests: listing labels, adding one by its text, and deleting by id.
 * Each builds a postEncryptJson call to a UrlContract.Group endpoint and returns the parsed
 * HiResponse as an Observable. The list call yields GroupLabelBean items and the two edits yield a
 * String.
 */
package com.talvatec.funning.android.ui.activity.group.mvp.model

import com.talvatec.funning.android.UrlContract
import com.talvatec.funning.android.base.mvp.BaseMode
import com.talvatec.funning.android.beans.group.label.GroupLabelBean
import com.talvatec.funning.android.http.response.HiResponse
import com.talvatec.funning.android.ui.activity.group.mvp.contract.GroupLabelContract

import io.reactivex.rxjava3.core.Observable

import rxhttp.RxHttp

class GroupLabelModel : BaseMode(), GroupLabelContract.Model {

    override fun getGroupLabel(): Observable<HiResponse<MutableList<GroupLabelBean>>> {
        return RxHttp.postEncryptJson(UrlContract.Group.GROUP_LABELS)
            .asResultResponseList(GroupLabelBean::class.java)
    }

    override fun addGroupLabel(label: String): Observable<HiResponse<String>> {
        return RxHttp.postEncryptJson(UrlContract.Group.ADD_GROUP_LABELS)
            .add("label", label)
            .asResultResponse(String::class.java)
    }

    override fun deleteGroupLabel(labelId: String): Observable<HiResponse<String>> {
        // A single id is sent under the plural key labelIds.
        return RxHttp.postEncryptJson(UrlContract.Group.DELETE_GROUP_LABELS)
            .add("labelIds", labelId)
            .asResultResponse(String::class.java)
    }
}
