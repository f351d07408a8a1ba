/*
 * Renders the section header rows of the friend-apply list. A node adapter sends each node whose
 * view type matches FriendApplyAdapter.TYPE_TAG to this provider, which inflates
 * item_friend_apply_tag and writes the node's key into the tag text.
 */
package com.talvatec.funning.android.ui.activity.friend.adapter.provider

import com.chad.library.adapter.base.entity.node.BaseNode
import com.chad.library.adapter.base.provider.BaseNodeProvider
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.talvatec.funning.android.R
import com.talvatec.funning.android.beans.friend.FriendApplyInfoBean
import com.talvatec.funning.android.ui.activity.friend.adapter.FriendApplyAdapter

/**
 * 好友申请分组标题 Provider
 */
class FriendApplyTagProvider : BaseNodeProvider() {

    override val itemViewType: Int
        get() = FriendApplyAdapter.TYPE_TAG

    override val layoutId: Int
        get() = R.layout.item_friend_apply_tag

    override fun convert(helper: BaseViewHolder, item: BaseNode) {
        // Every node with this view type must be a FriendApplyInfoBean, because the cast is not
        // checked before key is read.
        helper.setText(R.id.tvTag, (item as FriendApplyInfoBean).key)
    }
}
