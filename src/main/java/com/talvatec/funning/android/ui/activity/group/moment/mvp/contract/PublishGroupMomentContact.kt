/*
 * Declares the MVP roles for publishing a group moment from a map of request fields.
 */
package com.talvatec.funning.android.ui.activity.group.moment.mvp.contract

import com.talvatec.funning.android.base.mvp.IBasePresenter
import com.talvatec.funning.android.base.mvp.IBaseView
import com.talvatec.funning.android.http.response.HiResponse

import io.reactivex.rxjava3.core.Observable

interface PublishGroupMomentContact {
    interface Model {
        /**
         * 发布动态
         */
        fun publishGroupMoment(params: Map<String, Any>): Observable<HiResponse<String>>
    }

    /**
     * Declares no callbacks of its own beyond IBaseView.
     */
    interface View : IBaseView

    interface Presenter : IBasePresenter {
        /**
         * 发布动态
         */
        fun publishGroupMoment(params: Map<String, Any>)
    }
}
