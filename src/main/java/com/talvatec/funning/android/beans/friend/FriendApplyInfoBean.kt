/*
 * Groups parsed friend applications under one key as a parent node for a node-tree adapter,
 * exposing each application item as a child.
 */
package com.talvatec.funning.android.beans.friend

import com.chad.library.adapter.base.entity.node.BaseNode
import com.google.gson.annotations.SerializedName
import com.talvatec.funning.android.utils.Lists

data class FriendApplyInfoBean
(@SerializedName("data") val list: List<FriendApplyInfoItemBean>,
 @SerializedName("key") val key: String,
) : BaseNode() {


    // Each access builds a new list holding every item in order, or returns null when
    // Lists.notEmpty(list) is false.
    override val childNode: MutableList<BaseNode>? get() {

        var childList: MutableList<BaseNode>? = null
        if (Lists.notEmpty(list)) {
            val childList: MutableList<BaseNode> = ArrayList()
            for (item in list) {
                childList.add(item)
            }
            return childList
        }

        return childList
    }

}
