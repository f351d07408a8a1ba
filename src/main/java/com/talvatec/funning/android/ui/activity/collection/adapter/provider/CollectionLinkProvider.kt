/*
 * Binds link rows (item type 6) to item_collection_type_link.
 */
package com.talvatec.funning.android.ui.activity.collection.adapter.provider

import com.chad.library.adapter.base.provider.BaseItemProvider
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.talvatec.funning.android.R
import com.talvatec.funning.android.beans.collection.CollectionListBean

/**
 * desc   : 链接
 */
class CollectionLinkProvider : BaseItemProvider<CollectionListBean>() {

    override val itemViewType: Int get() = 6

    override val layoutId: Int get() = R.layout.item_collection_type_link

    /**
     * Only tvCContent is set, and every row gets the same fixed text. No field of item is read, so
     * the name and time are not bound here.
     */
    override fun convert(helper: BaseViewHolder, item: CollectionListBean) {
        helper.setText(R.id.tvCContent, "在明代小说《三国演义》，曹操所佩之剑即名倚天，传为取宋玉的《大言赋》中的名句“拔长剑兮倚长天”命名。倚天剑锋锐无比，后成为宝剑之代称。一代诗仙李白，亦对之仰慕不已，《临江王节士歌》中就有“安得倚天剑，跨海斩长鲸”的句子。倚天剑曹操自配，青釭剑赐夏侯恩佩之，长坂坡之战中，赵子龙单骑救主，与夏侯恩一战夺走了青釭剑。")
    }
}
