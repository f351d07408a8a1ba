/*
 * Fetches one page of collection entries from the server and returns it as an Observable for the
 * presenter to subscribe to.
 */
package com.talvatec.funning.android.ui.activity.collection.mvp.model

import com.talvatec.funning.android.UrlContract
import com.talvatec.funning.android.base.mvp.BaseMode
import com.talvatec.funning.android.beans.collection.CollectionListBean
import com.talvatec.funning.android.http.response.HiResponse
import com.talvatec.funning.android.ui.activity.collection.mvp.contract.CollectionAtContract
import io.reactivex.rxjava3.core.Observable
import rxhttp.RxHttp

/**
 * 类描述：	CollectionActivity  逻辑处理
 */
class CollectionAtModel : BaseMode(), CollectionAtContract.Model {

    override fun getCollectionList(
        pageIndex: Int,
        collectionType: Int
    ): Observable<HiResponse<List<CollectionListBean>>> {
        // The page index is sent under the key page and the collection type under msgType. The
        // reply is parsed into a HiResponse that carries a list of CollectionListBean.
        return RxHttp.postEncryptJson(UrlContract.Collection.LIST)
            .add("page", pageIndex)
            .add("msgType", collectionType)
            .asResultResponseList(CollectionListBean::class.java)
    }
}
