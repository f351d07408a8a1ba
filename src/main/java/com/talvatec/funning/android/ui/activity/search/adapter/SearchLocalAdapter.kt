/*
 * Shows local search results as one flat node list of tag rows, result rows and "more" rows. Each
 * row is drawn by the provider whose view type getItemType returns for that node.
 */
package com.talvatec.funning.android.ui.activity.search.adapter

import com.chad.library.adapter.base.BaseNodeAdapter
import com.chad.library.adapter.base.entity.node.BaseNode
import com.talvatec.funning.android.R
import com.talvatec.funning.android.beans.search.SearchLocalInfoBean
import com.talvatec.funning.android.beans.search.SearchLocalTagBean
import com.talvatec.funning.android.ui.activity.search.adapter.provider.SearchLocalInfoProvider
import com.talvatec.funning.android.ui.activity.search.adapter.provider.SearchLocalMoreProvider
import com.talvatec.funning.android.ui.activity.search.adapter.provider.SearchLocalTagProvider

class SearchLocalAdapter : BaseNodeAdapter() {
    companion object {
        /**
         * These values must equal the providers' itemViewType: SearchLocalInfoProvider returns 2
         * and SearchLocalMoreProvider returns 3.
         */
        const val TAG = 1
        const val INFO = 2
        const val MORE = 3
    }

    init {
        addItemProvider(SearchLocalTagProvider())
        addItemProvider(SearchLocalInfoProvider())
        addItemProvider(SearchLocalMoreProvider())
        addChildClickViewIds(R.id.tv_details)
    }

    override fun getItemType(data: List<BaseNode>, position: Int): Int {
        val node = data[position]
        return if (node is SearchLocalTagBean) {
            TAG
        } else if (node is SearchLocalInfoBean) {
            INFO
        } else {
            MORE
        }

    }
}
