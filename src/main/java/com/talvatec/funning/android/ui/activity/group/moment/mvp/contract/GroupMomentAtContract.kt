/*
 * Declares the MVP roles for loading a group's moment configuration: the presenter takes a group
 * id, gets a HiResponse-wrapped GroupMomentHomeBean from the model, and passes the bare bean to
 * the view.
 */
package com.talvatec.funning.android.ui.activity.group.moment.mvp.contract

import com.talvatec.funning.android.base.mvp.IBasePresenter
import com.talvatec.funning.android.base.mvp.IBaseView
import com.talvatec.funning.android.beans.group.moment.GroupMomentHomeBean
import com.talvatec.funning.android.http.response.HiResponse

import io.reactivex.rxjava3.core.Observable

interface GroupMomentAtContract {
    interface View : IBaseView {
        /**
         * 群精彩配置信息
         */
        fun onGetGroupMomentConfig(info: GroupMomentHomeBean)
    }

    /**
     * Returns nothing; the result reaches the screen only through View.onGetGroupMomentConfig.
     */
    interface Presenter : IBasePresenter {
        /**
         * 获取群精彩配置信息
         */
        fun getGroupMomentInfo(groupId: String)
    }

    interface Model {
        /**
         * 获取群精彩配置信息
         */
        fun getGroupMomentInfo(groupId: String): Observable<HiResponse<GroupMomentHomeBean>>
    }
}
