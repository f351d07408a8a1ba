/*
 * Declares the View, Presenter and Model roles for upgrading a group number and creating a
 * subgroup, both of which take a pay type and a payment password. The Presenter drives the Model's
 * observable requests and reports to the View: upgrade info arrives as a GroupUpgradeBean, action
 * results arrive as strings together with the pay type, and group details arrive as a DbGroupInfo.
 */
package com.talvatec.funning.android.ui.activity.group.manager.mvp.contract

import com.talvatec.funning.android.base.mvp.IBasePresenter
import com.talvatec.funning.android.base.mvp.IBaseView
import com.talvatec.funning.android.beans.group.GroupUpgradeBean
import com.talvatec.funning.android.db.model.DbGroupInfo
import com.talvatec.funning.android.http.response.HiResponse
import io.reactivex.rxjava3.core.Observable

interface GroupUpgradeContract {

    interface View: IBaseView {
        // 获取到群升级资料
        fun onGetGroupUpgradeInfo(upgradeInfo: GroupUpgradeBean)
        // 升级成功了
        fun onUpgradeGroupNumber(payType: Int, result: String)
        // 创建子群成功了
        fun onCreateSubgroup(subgroupId: String, payType: Int, result: String)
        // 查询到群信息
        fun onQueryGroupInfo(dbGroupInfo: DbGroupInfo)
    }

    /**
     * The Model declares no counterpart for queryGroupInfo or getSubgroupInfo.
     */
    interface Presenter: IBasePresenter {
        // 查询群 信息
        fun queryGroupInfo(groupId: String)
        // 获取升级信息
        fun getGroupUpgradeInfo(groupId: String)
        // 通知服务器升级群号
        fun upgradeGroupNumber(groupId: String, payId: String, payType: Int, payPwd: String)
        // 创建子群
        fun createSubgroup(groupId: String, payType: Int, payPwd: String)
        // 获取子群信息
        fun getSubgroupInfo(groupId: String)
    }

    /**
     * upgradeGroupNumber needs a payId that createSubgroup does not. groupId, payId and payPwd are
     * all String, so the compiler does not catch arguments passed in the wrong order.
     */
    interface Model {
        // 获取升级信息
        fun getGroupUpgradeInfo(groupId: String):
                Observable<HiResponse<GroupUpgradeBean?>>
        // 通知服务器升级群号
        fun upgradeGroupNumber(groupId: String, payId: String, payType: Int, payPwd: String):
                Observable<HiResponse<String?>>
        // 创建子群
        fun createSubgroup(groupId: String, payType: Int, payPwd: String):
                Observable<HiResponse<String?>>
    }
}
