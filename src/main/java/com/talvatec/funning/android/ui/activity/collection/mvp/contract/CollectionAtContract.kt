/*
 * Defines the collection-list flow. The presenter takes a page index, a collection type and a
 * load-more flag, and asks the model for that page as an Observable of HiResponse. It then hands
 * the resulting list back to the view along with the same flag.
 */
package com.talvatec.funning.android.ui.activity.collection.mvp.contract

import com.talvatec.funning.android.base.mvp.IBasePresenter
import com.talvatec.funning.android.base.mvp.IBaseView
import com.talvatec.funning.android.beans.collection.CollectionListBean
import com.talvatec.funning.android.http.response.HiResponse
import io.reactivex.rxjava3.core.Observable

/**
 * 类描述：	CollectionActivity  协议层
 */
interface CollectionAtContract {
    interface Model {

        /**
         * 获取收藏 列表
         */
        fun getCollectionList(
            pageIndex: Int,
            collectionType: Int
        ): Observable<HiResponse<List<CollectionListBean>>>
    }

    /**
     * isLoadMore comes through unchanged from the presenter call, so the view can tell a follow-up
     * page from a first load.
     */
    interface View : IBaseView {

        /**
         * 获取收藏 列表 返回结果
         */
        fun onGetCollectionList(collectionList: List<CollectionListBean>, isLoadMore: Boolean)

    }

    interface Presenter : IBasePresenter {
        /**
         * 获取收藏 列表
         */
        fun getCollectionList(pageIndex: Int, collectionType: Int, isLoadMore: Boolean)
    }

}
