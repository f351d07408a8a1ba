/*
 * Sets the MVP contract for the transaction-record list. The view asks the presenter for a page by
 * type, time and page number. The model returns it as an Observable of HiResponse.
 */
package com.talvatec.funning.android.ui.activity.wallet.bills.mvp.contract

import com.talvatec.funning.android.base.mvp.IBasePresenter
import com.talvatec.funning.android.base.mvp.IBaseView
import com.talvatec.funning.android.beans.wallet.TransactionRecordBean
import com.talvatec.funning.android.http.response.HiResponse

import io.reactivex.rxjava3.core.Observable

interface TransactionRecordFgContract {
    interface View : IBaseView {

        fun onGetTransactionRecords(transactionRecord: TransactionRecordBean, isLoadMore: Boolean)

        fun onGetTransactionRecordComplete()
    }

    interface Presenter : IBasePresenter {

        /**
         * isLoadMore isn't part of the model call and comes back to the view with the records.
         */
        fun getTransactionRecords(type: Int, time: Long, pageIndex: Int, isLoadMore: Boolean)
    }

    interface Model {

        /**
         * The bean carries the pay and income totals along with the records of that page.
         */
        fun getTransactionRecords(type: Int, time: Long, pageIndex: Int): Observable<HiResponse<TransactionRecordBean>>
    }
}
