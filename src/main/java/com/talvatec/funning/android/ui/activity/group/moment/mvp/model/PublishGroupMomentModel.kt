/*
 * Posts a caller-built map to the publish-moment endpoint through RxHttp.postEncryptJson and
 * parses the reply as a String inside HiResponse.
 */
package com.talvatec.funning.android.ui.activity.group.moment.mvp.model

import com.talvatec.funning.android.UrlContract
import com.talvatec.funning.android.base.mvp.BaseMode
import com.talvatec.funning.android.http.response.HiResponse
import com.talvatec.funning.android.ui.activity.group.moment.mvp.contract.PublishGroupMomentContact

import io.reactivex.rxjava3.core.Observable

import rxhttp.RxHttp

class PublishGroupMomentModel: BaseMode(), PublishGroupMomentContact.Model {
    override fun publishGroupMoment(params: Map<String, Any>): Observable<HiResponse<String>> {
        // addAll adds each map entry as a request field, so the caller's keys must match the
        // server's field names exactly.
        return RxHttp.postEncryptJson(UrlContract.GroupMoment.PUBLISH_MOMENT)
            .addAll(params)
            .asResultResponse(String::class.java)
    }
}
