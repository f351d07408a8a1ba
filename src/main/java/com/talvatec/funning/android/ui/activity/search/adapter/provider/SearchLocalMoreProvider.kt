/*
 * Draws a "more" row with its label. Tapping it opens SearchTypeActivity for that row's search
 * type and search key.
 */
package com.talvatec.funning.android.ui.activity.search.adapter.provider

import android.content.Intent
import android.os.Bundle
import android.view.View
import com.chad.library.adapter.base.entity.node.BaseNode
import com.chad.library.adapter.base.provider.BaseNodeProvider
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.talvatec.funning.android.R
import com.talvatec.funning.android.beans.search.SearchLocalMoreBean
import com.talvatec.funning.android.ui.activity.search.local.SearchTypeActivity

class SearchLocalMoreProvider : BaseNodeProvider() {
    /**
     * Must equal SearchLocalAdapter.MORE, the type given to every node that is neither a tag bean
     * nor an info bean.
     */
    override val itemViewType: Int
        get() = 3
    override val layoutId: Int
        get() = R.layout.item_search_local_more

    override fun convert(helper: BaseViewHolder, item: BaseNode) {
        val content = item as SearchLocalMoreBean
        helper.setText(R.id.tvMoreValue, content.text)
    }

    override fun onClick(helper: BaseViewHolder, view: View, data: BaseNode, position: Int) {
        val content = data as SearchLocalMoreBean
        // The type and key travel under "type" and "key" in a Bundle set as the "bundle" extra,
        // the same wrapping SearchLocalInfoProvider uses.
        val bundle = Bundle()
        bundle.putInt("type", content.searchType)
        bundle.putString("key", content.searchKey)
        val intent = Intent(context, SearchTypeActivity::class.java)
        intent.putExtra("bundle", bundle)
        context.startActivity(intent)
    }
}
