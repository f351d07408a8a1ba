/*
 * Drives a grouped friend-request list in which header nodes and request nodes share one node
 * adapter, and each node type is drawn by its own provider. The header provider is registered at
 * construction. The request provider is registered only when listeners are supplied, so callers
 * must set them before request rows are bound.
 */
package com.talvatec.funning.android.ui.activity.friend.adapter

import android.view.View
import com.chad.library.adapter.base.BaseNodeAdapter
import com.chad.library.adapter.base.entity.node.BaseNode
import com.talvatec.funning.android.beans.friend.FriendApplyInfoBean
import com.talvatec.funning.android.beans.friend.FriendApplyInfoItemBean
import com.talvatec.funning.android.ui.activity.friend.adapter.provider.FriendApplyInfoProvider
import com.talvatec.funning.android.ui.activity.friend.adapter.provider.FriendApplyTagProvider

class FriendApplyAdapter : BaseNodeAdapter() {

    companion object {
        const val TYPE_TAG = 1
        const val USER_INFO = 2
    }

    private lateinit var mListener: OnFriendApplyItemListener

    init {
        // 分组标题 Provider
        addNodeProvider(FriendApplyTagProvider())
    }

    fun setOnFriendApplyItemListener(
        listener: OnFriendApplyItemListener,
        longClickListener: OnFriendApplyItemLongClickListener
    ) {
        mListener = listener
        // Both listeners go to the provider, which forwards taps and long presses on request rows;
        // the adapter itself keeps only the click listener.
        addNodeProvider(FriendApplyInfoProvider(listener, longClickListener))
    }

    override fun getItemType(data: List<BaseNode>, position: Int): Int {
        val node = data[position]
        return when (node) {
            is FriendApplyInfoBean -> TYPE_TAG
            is FriendApplyInfoItemBean -> USER_INFO
            else -> -1
        }
    }

    interface OnFriendApplyItemListener {

        fun onItemClick(bean: FriendApplyInfoItemBean)

    }

    interface OnFriendApplyItemLongClickListener {

        fun onItemLongClick(view: View, position: Int, bean: FriendApplyInfoItemBean)
    }
}
