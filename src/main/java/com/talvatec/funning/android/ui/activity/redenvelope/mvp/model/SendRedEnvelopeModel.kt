/*
 * Sends a red envelope and publishes a group moment over the network. Both methods build a request
 * with postEncryptJson to a fixed UrlContract endpoint, copy every entry of the caller's map into
 * it with addAll, and parse the reply data as RedEnvelopeSendBean or String.
 */
package com.talvatec.funning.android.ui.activity.redenvelope.mvp.model

import com.talvatec.funning.android.UrlContract
import com.talvatec.funning.android.base.mvp.BaseMode
import com.talvatec.funning.android.beans.redenvelope.RedEnvelopeSendBean
import com.talvatec.funning.android.http.response.HiResponse
import com.talvatec.funning.android.ui.activity.redenvelope.mvp.contract.SendRedEnvelopeContract
import io.reactivex.rxjava3.core.Observable
import rxhttp.RxHttp

class SendRedEnvelopeModel : BaseMode(), SendRedEnvelopeContract.Model {
    /**
     * 发送红包
     *
     * @param params 发送红包请求参数
     */
    override fun sendRedEnvelope(params: Map<String, Any>): Observable<HiResponse<RedEnvelopeSendBean>> {
        // The request fields are exactly the keys the caller put in params; this model adds none
        // of its own, so an empty map contributes no fields.
        return RxHttp.postEncryptJson(UrlContract.RedEnvelope.SEND)
            .addAll(params)
            .asResultResponse(RedEnvelopeSendBean::class.java)
    }

    /**
     * 发布群动态
     *
     * @param params 发布群动态请求参数
     */
    override fun publishGroupMoment(params: Map<String, Any>): Observable<HiResponse<String>> {
        return RxHttp.postEncryptJson(UrlContract.GroupMoment.PUBLISH_MOMENT)
            .addAll(params)
            .asResultResponse(String::class.java)
    }

}
