/*
 * Sets out the group home screen roles. The model loads a group's home info and offers two ways to
 * join: a paid application (pay type, group id, payment password) or a free join. Each presenter
 * method mirrors a model call with the same arguments, and results reach the view through its
 * callbacks.
 */
package com.talvatec.funning.android.ui.activity.group.mvp.contract

import com.talvatec.funning.android.base.mvp.IBasePresenter
import com.talvatec.funning.android.base.mvp.IBaseView
import com.talvatec.funning.android.beans.group.info.GroupHomeBean
import com.talvatec.funning.android.http.response.HiResponse

import io.reactivex.rxjava3.core.Observable

/**
 * @Desc 群主页面相关契约类
 */
interface GroupBusinessCardsAtContract {
    interface View : IBaseView {
        fun onGroupHomeInfo(groupBean: GroupHomeBean)
        fun onApplyJoinGroupSuccess()
        /**
         * Receives a plain String, separate from the join-success callback.
         */
        fun onZfpJoined(params: String)
    }

    interface Model {
        fun getGroupHomeInfo(groupId: String): Observable<HiResponse<GroupHomeBean>>
        /**
         * Both join calls return a String payload inside HiResponse, not a bean.
         */
        fun applyJoinGroup(payType: Int, groupId: String, payPwd: String): Observable<HiResponse<String>>
        fun freeJoinGroup(groupId: String): Observable<HiResponse<String>>
    }

    interface Presenter : IBasePresenter {
        fun getGroupHomeInfo(groupId: String)
        fun applyJoinGroup(payType: Int, groupId: String, payPwd: String)
        fun freeJoinGroup(groupId: String)
    }
}
