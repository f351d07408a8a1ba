/*
 * Fetches all group classifications in one request that takes no arguments, parsing the reply as a
 * HiResponse holding a MutableList of GroupClassificationBean.
 */
package com.talvatec.funning.android.ui.activity.group.mvp.model

import com.talvatec.funning.android.UrlContract
import com.talvatec.funning.android.base.mvp.BaseMode
import com.talvatec.funning.android.beans.group.classification.GroupClassificationBean
import com.talvatec.funning.android.http.response.HiResponse
import com.talvatec.funning.android.ui.activity.group.mvp.contract.GroupClassificationContract

import io.reactivex.rxjava3.core.Observable

import rxhttp.RxHttp

/**
 * @Description 获取群分类
 */
class GroupClassificationModel : BaseMode(), GroupClassificationContract.Model {

    override fun getGroupClassificationContract(): Observable<HiResponse<MutableList<GroupClassificationBean>>> {
        // No fields are added, so the request carries only what postEncryptJson sets.
        // asResultResponseList yields a list rather than a single bean.
        return RxHttp.postEncryptJson(UrlContract.Group.GROUP_CLASSIFICATION)
            .asResultResponseList(GroupClassificationBean::class.java)
    }
}
