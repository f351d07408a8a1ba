/*
 * Declares the View, Presenter and Model roles for a group's blacklist: loading it page by page,
 * lifting a ban and banning a member. Each Presenter call has a matching Model call that yields an
 * observable HiResponse, and the View receives either the loaded list or a success callback.
 */
package com.talvatec.funning.android.ui.activity.group.manager.mvp.contract

import com.talvatec.funning.android.base.mvp.IBasePresenter
import com.talvatec.funning.android.base.mvp.IBaseView
import com.talvatec.funning.android.beans.group.info.GroupBlacklistBean
import com.talvatec.funning.android.http.response.HiResponse
import io.reactivex.rxjava3.core.Observable

interface GroupBlacklistContract {
    interface View: IBaseView {
        // 更新群黑名单列表
        fun onGetBlacklist(list: List<GroupBlacklistBean>)
        // 移除群黑名单成功
        fun onRemoveBlackList(index: Int)
        // 添加成功
        fun onAddBlacklist()
    }

    /**
     * removeBlackList takes a list index that the Model's removeBlackList omits, and the View's
     * onRemoveBlackList takes an index as its only argument.
     */
    interface Presenter: IBasePresenter {
        // 获取黑名单列表
        fun getBlacklist(groupId: String, pageIndex: Int)
        // 解禁群黑
        fun removeBlackList(groupId: String, userId: String, index: Int)
        // 拉黑群成员
        fun addBlacklist(groupId: String, userId: String)
    }

    interface Model {
        // 获取黑名单列表
        fun getBlacklist(groupId: String, pageIndex: Int):
                Observable<HiResponse<List<GroupBlacklistBean>?>>
        // 解禁群黑
        fun removeBlackList(groupId: String, userId: String):
                Observable<HiResponse<String?>>
        // 拉黑群成员
        fun addBlacklist(groupId: String, userId: String):
                Observable<HiResponse<String?>>
    }
}
