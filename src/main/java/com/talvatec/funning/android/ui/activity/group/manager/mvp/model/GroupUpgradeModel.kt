/*
 * Implements the upgrade Model with three RxHttp postEncryptJson requests: one fetches upgrade
 * details for a group, and two paid actions upgrade the group number or create a subgroup. The
 * paid requests send payType and payPwd as given, and the upgrade also sends payId. Each reply
 * comes back as an Observable of HiResponse.
 */
package com.talvatec.funning.android.ui.activity.group.manager.mvp.model

import com.talvatec.funning.android.UrlContract
import com.talvatec.funning.android.base.mvp.BaseMode
import com.talvatec.funning.android.beans.group.GroupUpgradeBean
import com.talvatec.funning.android.http.response.HiResponse
import com.talvatec.funning.android.ui.activity.group.manager.mvp.contract.GroupUpgradeContract
import io.reactivex.rxjava3.core.Observable
import rxhttp.RxHttp

class GroupUpgradeModel: BaseMode(), GroupUpgradeContract.Model {

    override fun getGroupUpgradeInfo(groupId: String): Observable<HiResponse<GroupUpgradeBean?>> {

        // Only groupId is sent, and the reply is parsed as a single GroupUpgradeBean, which may be
        // null inside the HiResponse.
        return RxHttp.postEncryptJson(UrlContract.Group.GROUP_UPGRADE_INFO)
            .add("groupId", groupId)
            .asResultResponse(GroupUpgradeBean::class.java)
    }

    override fun upgradeGroupNumber(
        groupId: String,
        payId: String,
        payType: Int,
        payPwd: String
    ): Observable<HiResponse<String?>> {
        return RxHttp.postEncryptJson(UrlContract.Group.UPGRADE)
            .add("groupId", groupId)
            .add("payId", payId)
            .add("payType", payType)
            .add("payPwd", payPwd)
            .asResultResponse(String::class.java)
    }

    override fun createSubgroup(
        groupId: String,
        payType: Int,
        payPwd: String
    ): Observable<HiResponse<String?>> {
        // Sends the same body as UPGRADE, minus payId.
        return RxHttp.postEncryptJson(UrlContract.Group.CREATE_SUBGROUP)
            .add("groupId", groupId)
            .add("payType", payType)
            .add("payPwd", payPwd)
            .asResultResponse(String::class.java)
    }
}
