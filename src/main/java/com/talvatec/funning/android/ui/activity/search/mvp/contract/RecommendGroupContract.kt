/*
 * Defines the view, model and presenter roles for loading group classifications. The presenter
 * calls the model's request and passes the response data on to the view.
 */
package com.talvatec.funning.android.ui.activity.search.mvp.contract

import com.talvatec.funning.android.base.mvp.IBasePresenter
import com.talvatec.funning.android.base.mvp.IBaseView
import com.talvatec.funning.android.beans.group.classification.GroupClassificationBean
import com.talvatec.funning.android.http.response.HiResponse
import io.reactivex.rxjava3.core.Observable

interface RecommendGroupContract {
    interface View : IBaseView {
        /**
         * Receives the response data as it is, so the list may be null.
         */
        fun getGroupClassificationContract(responseList: MutableList<GroupClassificationBean>?)
    }

    interface Model {
        fun getGroupClassificationContract(): Observable<HiResponse<MutableList<GroupClassificationBean>>>
    }

    interface Presenter : IBasePresenter {
        fun getGroupClassificationContract()
    }
}
