/*
 * Sets out the create-group MVP roles. The presenter receives a parameter map, and the model turns
 * it into an Observable of a wrapped CreateGroupBean. The view is told only of success.
 */
package com.talvatec.funning.android.ui.activity.group.mvp.contract

import com.talvatec.funning.android.base.mvp.IBasePresenter
import com.talvatec.funning.android.base.mvp.IBaseView
import com.talvatec.funning.android.beans.group.CreateGroupBean
import com.talvatec.funning.android.http.response.HiResponse

import io.reactivex.rxjava3.core.Observable

/**
 * @Desc 创建群相关契约类
 */
interface CreateGroupContract {
    interface View : IBaseView {
        fun onCreateGroupSuccess()
    }

    interface Model {
        /**
         * Map values may be null, so the model must accept missing entries.
         */
        fun createGroup(params: Map<String, Any?>): Observable<HiResponse<CreateGroupBean>>
    }

    interface Presenter : IBasePresenter {
        fun createGroup(params: Map<String, Any?>)
    }
}
