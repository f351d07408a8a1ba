/*
 * Builds the two encrypted-JSON POST requests behind the red-envelope bills screen: a paged bill
 * list and the user's own red-envelope summary. The request runs when a presenter subscribes to
 * the returned Observable, and the body is parsed into a HiResponse wrapping the bean type.
 */
package com.talvatec.funning.android.ui.activity.wallet.bills.mvp.model

import com.talvatec.funning.android.UrlContract
import com.talvatec.funning.android.base.mvp.BaseMode
import com.talvatec.funning.android.beans.redenvelope.MyRedEnvelopeInfoBean
import com.talvatec.funning.android.beans.redenvelope.RedEnvelopeBillsBean
import com.talvatec.funning.android.http.response.HiResponse
import com.talvatec.funning.android.ui.activity.wallet.bills.mvp.contract.RedEnvelopeBillsFgContract
import io.reactivex.rxjava3.core.Observable
import rxhttp.RxHttp

class RedEnvelopeBillsFgModel: BaseMode(), RedEnvelopeBillsFgContract.Model {
    /**
     * Forwards the page number and the type (1 received, 2 sent). The response is parsed as a list
     * of RedEnvelopeBillsBean.
     */
    override fun getRedEnvelopeBills(
        type: Int,
        pageIndex: Int
    ): Observable<HiResponse<List<RedEnvelopeBillsBean>>> = RxHttp.postEncryptJson(UrlContract.RedEnvelope.BILLS_LIST)
        .add("page", pageIndex)
        .add("type", type)
        .asResultResponseList(RedEnvelopeBillsBean::class.java)

    /**
     * Sends no parameters beyond the endpoint itself and parses the body as a single
     * MyRedEnvelopeInfoBean rather than a list.
     */
    override fun getMyRedEnvelopeInfo(): Observable<HiResponse<MyRedEnvelopeInfoBean>> = RxHttp.postEncryptJson(UrlContract.RedEnvelope.MY_RED_ENVELOPE_INFO)
        .asResultResponse(MyRedEnvelopeInfoBean::class.java)
}
