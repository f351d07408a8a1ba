/*
 * Sets the MVP contract for the red-envelope bills page. The presenter fetches the user's
 * red-envelope info and a paged list of bills by type from the model, each as an Observable of
 * HiResponse, and hands the results to the view.
 */
package com.talvatec.funning.android.ui.activity.wallet.bills.mvp.contract

import com.talvatec.funning.android.base.mvp.IBasePresenter
import com.talvatec.funning.android.base.mvp.IBaseView
import com.talvatec.funning.android.beans.redenvelope.MyRedEnvelopeInfoBean
import com.talvatec.funning.android.beans.redenvelope.RedEnvelopeBillsBean
import com.talvatec.funning.android.http.response.HiResponse

import io.reactivex.rxjava3.core.Observable

interface RedEnvelopeBillsFgContract {

    interface View : IBaseView {

        fun onGetMyRedEnvelopeInfo(info: MyRedEnvelopeInfoBean)

        /**
         * isLoadMore tells the view whether billList is appended to what it shows or replaces it.
         */
        fun onGetRedEnvelopeBills(billList: List<RedEnvelopeBillsBean>, isLoadMore: Boolean)

        /**
         * Carries no data and only tells the view that a bills request has ended.
         */
        fun onGetRedEnvelopeBillsComplete()
    }

    interface Presenter : IBasePresenter {

        fun getMyRedEnvelopeInfo()

        fun getRedEnvelopeBills(type: Int, pageIndex: Int, isLoadMore: Boolean)
    }

    interface Model {

        fun getMyRedEnvelopeInfo(): Observable<HiResponse<MyRedEnvelopeInfoBean>>

        /**
         * The model takes no load-more flag, so that flag stays between the presenter and the
         * view.
         */
        fun getRedEnvelopeBills(type: Int, pageIndex: Int): Observable<HiResponse<List<RedEnvelopeBillsBean>>>
    }
}
