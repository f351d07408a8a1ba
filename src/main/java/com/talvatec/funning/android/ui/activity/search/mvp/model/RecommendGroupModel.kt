/*
 * Supplies the network request for group classifications that the presenter subscribes to.
 */
package com.talvatec.funning.android.ui.activity.search.mvp.model

import com.talvatec.funning.android.UrlContract
import com.talvatec.funning.android.base.mvp.BaseMode
import com.talvatec.funning.android.beans.group.classification.GroupClassificationBean
import com.talvatec.funning.android.http.response.HiResponse
import com.talvatec.funning.android.ui.activity.search.mvp.contract.RecommendGroupContract
import io.reactivex.rxjava3.core.Observable
import rxhttp.RxHttp

class RecommendGroupModel : BaseMode(), RecommendGroupContract.Model {
    override fun getGroupClassificationContract(): Observable<HiResponse<MutableList<GroupClassificationBean>>> {
        // Posts to the group classification endpoint and parses the body as a result response
        // holding a list of beans. The request only runs when it is subscribed to.
        return RxHttp.postEncryptJson(UrlContract.Group.GROUP_CLASSIFICATION)
                .asResultResponseList(GroupClassificationBean::class.java)
    }
}
