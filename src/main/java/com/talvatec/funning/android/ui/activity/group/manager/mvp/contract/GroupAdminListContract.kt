/*
 * Declares the View, Presenter and Model roles for managing group admins. A role change goes from
 * Presenter.setAdmin to Model.setAdmin, which returns an observable server response, and the View
 * learns the result through onSetAdmin; admin and senior admin lists reach the View as
 * DbGroupMemberInfo rows.
 */
package com.talvatec.funning.android.ui.activity.group.manager.mvp.contract

import com.talvatec.funning.android.base.mvp.IBasePresenter
import com.talvatec.funning.android.base.mvp.IBaseView
import com.talvatec.funning.android.db.model.DbGroupMemberInfo
import com.talvatec.funning.android.http.response.HiResponse
import io.reactivex.rxjava3.core.Observable

interface GroupAdminListContract {

    /**
     * onSetAdmin takes the same roles and userId that setAdmin takes, but not groupId.
     */
    interface View: IBaseView {
        // 设置或取消管理员的结果
        fun onSetAdmin(roles: Int, userId: String)
        // 查询到管理员信息
        fun onQueryAdminList(list: List<DbGroupMemberInfo>)
        // 查询到高级管理员信息
        fun onQuerySeniorAdminList(list: List<DbGroupMemberInfo>)
    }

    interface Presenter: IBasePresenter {
        // 赋予或取消管理员
        fun setAdmin(roles: Int, groupId: String, userId: String)
    }

    interface Model {
        // 赋予或取消管理员
        fun setAdmin(roles: Int, groupId: String, userId: String):
                Observable<HiResponse<String?>>
    }
}
