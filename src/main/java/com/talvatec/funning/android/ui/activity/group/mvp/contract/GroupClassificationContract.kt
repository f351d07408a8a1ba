/*
 * Sets out the roles for fetching the group classification list. The presenter call takes no
 * arguments. The model emits a MutableList inside HiResponse, and the view receives it as a
 * read-only List.
 */
package com.talvatec.funning.android.ui.activity.group.mvp.contract

import com.talvatec.funning.android.base.mvp.IBasePresenter
import com.talvatec.funning.android.base.mvp.IBaseView
import com.talvatec.funning.android.beans.group.classification.GroupClassificationBean
import com.talvatec.funning.android.http.response.HiResponse

import io.reactivex.rxjava3.core.Observable

/**
 * @Desc 群相关契约类
 */
interface GroupClassificationContract {
    interface View : IBaseView {
        /**
         * The view method shares its name with the model and presenter methods but only receives
         * the list.
         */
        fun getGroupClassificationContract(list: List<GroupClassificationBean>)
    }

    interface Model {
        fun getGroupClassificationContract(): Observable<HiResponse<MutableList<GroupClassificationBean>>>
    }

    interface Presenter : IBasePresenter {
        fun getGroupClassificationContract()
    }
}
