/*
 * A leaf node carrying the label, search type and key of a "see more" row.
 */
package com.talvatec.funning.android.beans.search

import com.chad.library.adapter.base.entity.node.BaseNode

/**
 * 查看更多bean
 */
class SearchLocalMoreBean(val text :String,val searchType:Int ,val searchKey:String):BaseNode() {
    override val childNode: MutableList<BaseNode>? get() = null
}
