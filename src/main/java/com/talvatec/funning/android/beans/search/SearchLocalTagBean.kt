/*
 * Groups result nodes under one tag name, giving the adapter the list as children and moreNode as
 * footer.
 */
package com.talvatec.funning.android.beans.search

import com.chad.library.adapter.base.entity.node.BaseNode
import com.chad.library.adapter.base.entity.node.NodeFooterImp

/**
 * search Local Tag Bean
 */
class SearchLocalTagBean(val tagName: String, val list: List<BaseNode>) : BaseNode(), NodeFooterImp {

    var moreNode:SearchLocalMoreBean? = null
    /**
     * The cast returns the same list that was passed in.
     */
    override val childNode: MutableList<BaseNode> get() = list as MutableList<BaseNode>

    override val footerNode: BaseNode? get() = this.moreNode

}
