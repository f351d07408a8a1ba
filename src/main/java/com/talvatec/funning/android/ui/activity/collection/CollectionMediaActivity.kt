/*
 * Shows a four-column grid of collected images or videos and pages through them with the
 * presenter. The kind is an integer "type" read from the launch bundle. initData asks for the
 * first page and the load-more listener asks for each later one. onGetCollectionList appends every
 * non-empty page to mData and hands a copy to CollectionMediaAdapter. Tapping a cell opens an
 * image preview for type 3 and the video player for any other type.
 */
package com.talvatec.funning.android.ui.activity.collection

import android.os.Bundle

import androidx.recyclerview.widget.GridLayoutManager

import com.talvatec.funning.android.R
import com.talvatec.funning.android.base.BaseMvpActivity
import com.talvatec.funning.android.beans.collection.CollectionImageInfoBean
import com.talvatec.funning.android.beans.collection.CollectionListBean
import com.talvatec.funning.android.beans.collection.CollectionVideoInfoBean
import com.talvatec.funning.android.manager.ImagePreviewManager
import com.talvatec.funning.android.ui.activity.collection.adapter.CollectionMediaAdapter
import com.talvatec.funning.android.ui.activity.comm.video.VideoPlayerActivity
import com.talvatec.funning.android.ui.activity.collection.mvp.contract.CollectionAtContract
import com.talvatec.funning.android.ui.activity.collection.mvp.model.CollectionAtModel
import com.talvatec.funning.android.ui.activity.collection.mvp.presenter.CollectionAtPresenter
import com.talvatec.funning.android.ui.widget.decoration.GridItemDecoration
import com.talvatec.funning.android.utils.UITools
import kotlinx.android.synthetic.main.activity_collect_media.*

/**
 * 收藏图片或者视频
 */
class CollectionMediaActivity :
    BaseMvpActivity<CollectionAtModel, CollectionAtContract.View, CollectionAtPresenter>(),
    CollectionAtContract.View {

    // Set by initBundle, where 0 ends the screen and 3 selects images; a missing "type" key also
    // reads as 0, because Bundle.getInt defaults to 0.
    private var mCollectionType: Int = 0
    // The first request uses 1, and each load-more raises it before asking, so the second request
    // is for page 2.
    private var mPageIndex = 1
    // Holds every page received so far, in arrival order.
    private val mData: MutableList<CollectionListBean> = mutableListOf()
    private var mAdapter: CollectionMediaAdapter? = null

    override fun setLayoutResId(): Int {
        return R.layout.activity_collect_media
    }

    override fun initBundle(bundle: Bundle) {
        mCollectionType = bundle.getInt("type")
        if (mCollectionType == 0) {
            showBundleError()
            finishActivity()
        }
    }

    override fun initToolBar() {
        // type 3 is the image collection, anything else is shown as video
        setPageTitle(if (mCollectionType == 3) R.string.image else R.string.video)
    }

    override fun initView() {
        initRv()
    }

    private fun initRv() {
        rvList!!.layoutManager = GridLayoutManager(this, 4)
        val decoration = GridItemDecoration.Builder(this)
            .setHorizontalSpan(R.dimen.dp_1)
            .setVerticalSpan(R.dimen.dp_1)
            .setColor(UITools.getColor(R.color.fragment_bg))
            .build()
        rvList!!.addItemDecoration(decoration)
        mAdapter = CollectionMediaAdapter()
        mAdapter?.let {
            rvList!!.adapter = it
            it.setOnItemClickListener { adapter, view, position ->
                if (mCollectionType == 3) {
                    // Gathers the full URLs (urlPrefix plus imageUrl) of just the image entries,
                    // in adapter order, so the preview can open at the tapped position.
                    val list = ArrayList<String>()
                    for (collectionListBean in it.data) {
                        collectionListBean.collectionInfo.let {
                            if (it != null && it is CollectionImageInfoBean){
                                list.add(collectionListBean.urlPrefix + it.imageUrl)
                            }
                        }
                    }
                    ImagePreviewManager.getInstance().previewImageList(this, list, position)
                }else {
                    // Opens only the tapped item, joining its urlPrefix with videoUrl; an entry
                    // without video info does nothing.
                    val item = it.getItem(position)
                    item.collectionInfo.let { it ->
                        if (it != null && it is CollectionVideoInfoBean){
                            val detailsBean = it
                            VideoPlayerActivity.openVideo(this, item.urlPrefix + detailsBean.videoUrl)
                        }
                    }
                }
            }
        }
    }

    override fun initListener() {
        refreshLayout!!.setOnLoadMoreListener {
            mPageIndex++
            getMPresenter().getCollectionList(mPageIndex, mCollectionType, true)
        }
    }

    override fun initData() {
        getMPresenter().getCollectionList(mPageIndex, mCollectionType, false)
    }

    override fun createPresenter(): CollectionAtPresenter {
        return CollectionAtPresenter(this, CollectionAtModel(), this)
    }

    // An empty page during load-more marks the list as exhausted, while an empty first page
    // changes nothing. A non-empty page is appended and the whole list is set again, so 20 shown
    // items plus 20 new ones give the adapter a fresh list of 40.
    override fun onGetCollectionList(collectionList: List<CollectionListBean>, isLoadMore: Boolean) {
        if (collectionList.isEmpty()) {
            if (isLoadMore) {
                refreshLayout!!.finishLoadMoreWithNoMoreData()
            }
        } else {
            mData.addAll(collectionList)
            mAdapter?.setNewInstance(ArrayList(mData))
            if (isLoadMore) {
                refreshLayout!!.finishLoadMore(true)
            }
        }
    }

}
