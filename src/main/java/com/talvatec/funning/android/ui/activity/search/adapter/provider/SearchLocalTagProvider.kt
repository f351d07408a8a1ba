/*
 * Renders the section header rows of the local search results. The node adapter sends nodes whose
 * view type matches SearchLocalAdapter.TAG to this provider, which inflates item_search_local_tag
 * and writes the bean's tagName into the title.
 */
package com.talvatec.funning.android.ui.activity.search.adapter.provider

import com.chad.library.adapter.base.entity.node.BaseNode
import com.chad.library.adapter.base.provider.BaseNodeProvider
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.talvatec.funning.android.R
import com.talvatec.funning.android.beans.search.SearchLocalTagBean
import com.talvatec.funning.android.ui.activity.search.adapter.SearchLocalAdapter

/**
 * 本地搜索分组标题（联系人/群聊/聊天记录）
 */
class SearchLocalTagProvider : BaseNodeProvider() {

    override val itemViewType: Int
        get() = SearchLocalAdapter.TAG

    override val layoutId: Int
        get() = R.layout.item_search_local_tag

    override fun convert(helper: BaseViewHolder, item: BaseNode) {
        // Every node with this view type must be a SearchLocalTagBean, because the cast is not
        // checked first.
        helper.setText(R.id.tvTagName, (item as SearchLocalTagBean).tagName)
    }
}
