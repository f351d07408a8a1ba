/*
 * Requests one page of collections through the model and passes the list to the view together with
 * the load-more flag. The subscription is bound to the presenter's lifecycle through
 * RxLife.toMain, so results are delivered on the main thread and the request is dropped when that
 * lifecycle ends.
 */
package com.talvatec.funning.android.ui.activity.collection.mvp.presenter

import android.content.Context
import com.rxjava.rxlife.ObservableLife
import com.rxjava.rxlife.RxLife
import com.talvatec.funning.android.base.mvp.BasePresenter
import com.talvatec.funning.android.beans.collection.CollectionListBean
import com.talvatec.funning.android.http.response.HiResponse
import com.talvatec.funning.android.ui.activity.collection.mvp.contract.CollectionAtContract
import com.talvatec.funning.android.ui.activity.collection.mvp.model.CollectionAtModel

/**
 * 类描述：	CollectionActivity  业务联通层
 */
class CollectionAtPresenter(
    context: Context, model: CollectionAtModel, view: CollectionAtContract.View
) : BasePresenter<CollectionAtModel, CollectionAtContract.View>(
    context, model, view
), CollectionAtContract.Presenter {

    /**
     * 获取收藏列表
     */
    override fun getCollectionList(
        pageIndex: Int, collectionType: Int, isLoadMore: Boolean
    ) {
        (mModel.getCollectionList(pageIndex, collectionType = collectionType).doOnSubscribe {
        }.doFinally {
        }.to(RxLife.toMain(lifecycle)) as ObservableLife<HiResponse<List<CollectionListBean>>>).subscribe({ pageResult ->
            if (pageResult.isSuccess) {
                // Only responses whose isSuccess is true reach the view; any other response ends
                // here with no callback.
                mView.onGetCollectionList(pageResult.data, isLoadMore)
            }
        }, {
            // Network or parsing errors are only printed, so the view gets no call when the
            // request fails.
            it.printStackTrace()
        })
    }
}
