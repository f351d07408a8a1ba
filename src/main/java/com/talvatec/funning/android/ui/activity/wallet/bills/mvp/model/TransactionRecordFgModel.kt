/*
 * Requests one page of transaction records for a type and a month as an encrypted-JSON POST,
 * parsing the body into a HiResponse that wraps a single TransactionRecordBean.
 */
package com.talvatec.funning.android.ui.activity.wallet.bills.mvp.model

import com.talvatec.funning.android.UrlContract
import com.talvatec.funning.android.base.mvp.BaseMode
import com.talvatec.funning.android.beans.wallet.TransactionRecordBean
import com.talvatec.funning.android.http.response.HiResponse
import com.talvatec.funning.android.ui.activity.wallet.bills.mvp.contract.TransactionRecordFgContract
import io.reactivex.rxjava3.core.Observable
import rxhttp.RxHttp

class TransactionRecordFgModel: BaseMode(), TransactionRecordFgContract.Model {
    /**
     * The time argument is sent under the key "month", not "time". Each page comes back as one
     * bean rather than a list, unlike the red-envelope bill call.
     */
    override fun getTransactionRecords(
        type: Int,
        time: Long,
        pageIndex: Int
    ): Observable<HiResponse<TransactionRecordBean>> = RxHttp.postEncryptJson(UrlContract.User.TRANSACTION_RECORDS)
        .add("type", type)
        .add("month", time)
        .add("page", pageIndex)
        .asResultResponse(TransactionRecordBean::class.java)
}
