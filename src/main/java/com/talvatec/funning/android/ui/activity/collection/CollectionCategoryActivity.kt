/*
 * Shows a paged list of saved items of one kind, picked by the integer "type" extra, and opens
 * each item in a way that suits its kind. initData asks the presenter for page 1. Each load-more
 * pull raises mPageIndex and asks for the next page, and onGetCollectionList receives the results.
 * New items are added to mData, and the adapter is given a fresh copy of the whole list. A click
 * opens a link in WebActivity, a file in FilePreviewActivity, and any other kind in
 * CollectionDetailsActivity.
 */
package com.talvatec.funning.android.ui.activity.collection

import android.os.Bundle
import androidx.recyclerview.widget.LinearLayoutManager
import com.talvatec.funning.android.R
import com.talvatec.funning.android.base.BaseMvpActivity
import com.talvatec.funning.android.beans.collection.CollectionFileInfoBean
import com.talvatec.funning.android.beans.collection.CollectionLinkInfoBean
import com.talvatec.funning.android.beans.collection.CollectionListBean
import com.talvatec.funning.android.ui.activity.collection.adapter.CollectionListAdapter
import com.talvatec.funning.android.ui.activity.collection.mvp.contract.CollectionAtContract
import com.talvatec.funning.android.ui.activity.collection.mvp.model.CollectionAtModel
import com.talvatec.funning.android.ui.activity.collection.mvp.presenter.CollectionAtPresenter
import com.talvatec.funning.android.ui.activity.comm.WebActivity
import com.talvatec.funning.android.ui.activity.comm.file.FilePreviewActivity
import com.talvatec.funning.android.ui.widget.decoration.GridItemDecoration
import com.talvatec.funning.android.utils.UITools
import kotlinx.android.synthetic.main.activity_collection_category.*

class CollectionCategoryActivity : BaseMvpActivity<CollectionAtModel, CollectionAtContract.View, CollectionAtPresenter>(), CollectionAtContract.View {
    private var mAdapter: CollectionListAdapter? = null
    // Stays 0 only when the "type" extra is absent, and 0 closes the screen; only 6, 5, 1 and 2
    // get a page title.
    private var mCollectionType = 0
    private val mData: ArrayList<CollectionListBean> = ArrayList()
    // Pages count from 1, and this value only ever grows; it is raised before each load-more
    // request is sent.
    private var mPageIndex = 1

    override fun createPresenter() =
        CollectionAtPresenter(this, CollectionAtModel(), this)

    override fun setLayoutResId()= R.layout.activity_collection_category

    override fun initBundle(bundle: Bundle) {
        // Bundle.getInt returns 0 for a missing key, so 0 is treated as a missing or bad extra.
        mCollectionType = bundle.getInt("type")
        if (mCollectionType==0){
            showBundleError()
            finishActivity()
        }
    }

    override fun initToolBar() {
        // Any type outside 6, 5, 1 and 2 leaves the toolbar title empty.
        val title:String = when(mCollectionType){
            6 -> getString(R.string.link)
            5 -> getString(R.string.file)
            1 -> getString(R.string.chat_records)
            2 -> getString(R.string.voice)
            else -> ""
        }
        setPageTitle(title)
    }

    override fun initView() {
        initRv()
    }

    private fun initRv(){
        rvList.layoutManager = LinearLayoutManager(this)
        //添加item分割线
        val itemDecoration = GridItemDecoration.Builder(this)
            .setHorizontalSpan(R.dimen.dp_12)
            .setColor(UITools.getColor(R.color.fragment_bg))
            .build()
        rvList.addItemDecoration(itemDecoration)
        //设置adapter
        mAdapter = CollectionListAdapter()
        if (mAdapter!=null){
            rvList.adapter = mAdapter
            mAdapter!!.setOnItemClickListener { _, _, position ->
                val item = mAdapter!!.getItem(position)
                // Items whose collectionInfo is null do nothing when clicked.
                val collectionInfo = item.collectionInfo
                if (collectionInfo!=null){
                    if (collectionInfo is CollectionLinkInfoBean){
                        WebActivity.openWebUrl(
                            this, collectionInfo.linkUrl
                        )
                        // Return here so a link item does not also fall through to the details
                        // screen.
                        return@setOnItemClickListener
                    }
                    if (collectionInfo is CollectionFileInfoBean){
                        // The full address is the item's prefix joined to the relative path, so
                        // prefix "p/" and path "a.pdf" give "p/a.pdf".
                        val url= item.urlPrefix+collectionInfo.fileUrl
                        FilePreviewActivity.openFile(this,url,collectionInfo.fileName,collectionInfo.fileType)
                        return@setOnItemClickListener
                    }
                    // Items that are neither links nor files, such as text or voice, go to the
                    // details screen; it reads the item under the same "content" key.
                    jumpTo(CollectionDetailsActivity::class.java,Bundle().apply{
                        putSerializable("content",item)
                    })
                }
            }
        }
    }

    override fun initListener() {
        refreshLayout.setOnLoadMoreListener {
            mPageIndex++
            mPresenter.getCollectionList(mPageIndex,mCollectionType,true)
        }
    }

    override fun initData() {
        mPresenter.getCollectionList(mPageIndex,mCollectionType,false)
    }

    // An empty page during load-more marks the end of the data. An empty first load just leaves
    // the list as it is.
    override fun onGetCollectionList(collectionList: List<CollectionListBean>, isLoadMore: Boolean) {
        if (collectionList.isEmpty()){
            if (isLoadMore){
                refreshLayout.finishLoadMoreWithNoMoreData()
            }
            return
        }
        mData.addAll(collectionList)
        // The adapter gets a copy, so mData stays its own list and keeps growing across pages.
        mAdapter?.setNewInstance(ArrayList(mData))
        if (isLoadMore){
            refreshLayout.finishLoadMore(true)
        }
    }
}
