/*
 * A tag group with a title and count, shown as an expandable tree node whose children are its
 * list.
 */
package com.talvatec.funning.android.beans.group.category

import com.chad.library.adapter.base.entity.node.BaseExpandNode
import com.chad.library.adapter.base.entity.node.BaseNode

class GroupTagBean(
    val title: String,
    val count: Int,
    val list: MutableList<BaseNode>
) : BaseExpandNode() {

    /**
     * Starts collapsed, so children stay hidden until expanded.
     */
    init {
        isExpanded = false
    }

    override val childNode: MutableList<BaseNode>
        get() = list
}
