/*
 * Fetches red envelope data for the details screen. Each method builds a request with
 * postEncryptJson to its UrlContract.RedEnvelope endpoint, puts the red envelope id under the key
 * dataId, and maps the reply into a HiResponse holding either a single RedEnvelopeDetailsBean or a
 * list of RedEnvelopeReceivedUserBean.
 */
package com.talvatec.funning.android.ui.activity.redenvelope.mvp.model

import com.talvatec.funning.android.UrlContract
import com.talvatec.funning.android.base.mvp.BaseMode
import com.talvatec.funning.android.beans.redenvelope.RedEnvelopeDetailsBean
import com.talvatec.funning.android.beans.redenvelope.RedEnvelopeReceivedUserBean
import com.talvatec.funning.android.http.response.HiResponse
import com.talvatec.funning.android.ui.activity.redenvelope.mvp.contract.RedEnvelopeDetailsContract
import io.reactivex.rxjava3.core.Observable
import rxhttp.RxHttp

class RedEnvelopeDetailsModel : BaseMode(), RedEnvelopeDetailsContract.Model {

    /**
     * 获取红包详细
     *
     * @param redEnvelopeId 当前红包Id
     */
    override fun getRedEnvelopeDetails(redEnvelopeId: String): Observable<HiResponse<RedEnvelopeDetailsBean?>> {
        // asResultResponse parses the data as one object, while the list request below uses
        // asResultResponseList; each matches the return type declared in the contract.
        return RxHttp.postEncryptJson(UrlContract.RedEnvelope.DETAILS)
            .add("dataId", redEnvelopeId)
            .asResultResponse(RedEnvelopeDetailsBean::class.java)
    }


    /**
     * 获取领取用户列表
     *
     * @param redEnvelopeId 当前红包Id
     */
    override fun getRedEnvelopeReceivedUsers(redEnvelopeId: String): Observable<HiResponse<List<RedEnvelopeReceivedUserBean?>?>> {
        // Same body as the details request, with dataId carrying the red envelope id; only the
        // endpoint and the list parsing differ.
        return RxHttp.postEncryptJson(UrlContract.RedEnvelope.RECEIVED_USERS)
            .add("dataId", redEnvelopeId)
            .asResultResponseList(RedEnvelopeReceivedUserBean::class.java)
    }

}
