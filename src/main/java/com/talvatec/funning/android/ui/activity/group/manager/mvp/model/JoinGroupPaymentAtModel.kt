/*
 * Implements the paid join Model with one RxHttp postEncryptJson request to PAY_JOIN_GROUP, which
 * returns an Observable of HiResponse holding a nullable String.
 */
package com.talvatec.funning.android.ui.activity.group.manager.mvp.model

import com.talvatec.funning.android.UrlContract
import com.talvatec.funning.android.base.mvp.BaseMode
import com.talvatec.funning.android.http.response.HiResponse
import com.talvatec.funning.android.ui.activity.group.manager.mvp.contract.JoinGroupPaymentAtContract
import io.reactivex.rxjava3.core.Observable
import rxhttp.RxHttp

class JoinGroupPaymentAtModel: BaseMode(), JoinGroupPaymentAtContract.Model {

    override fun applyJoinGroup(
        payType: Int,
        groupId: String,
        payPwd: String
    ): Observable<HiResponse<String?>> {

        // The body keys are added in groupId, payType, payPwd order, which differs from the
        // parameter order of payType, groupId, payPwd.
        return RxHttp.postEncryptJson(UrlContract.Group.PAY_JOIN_GROUP)
            .add("groupId", groupId)
            .add("payType", payType)
            .add("payPwd", payPwd)
            .asResultResponse(String::class.java)
    }
}
