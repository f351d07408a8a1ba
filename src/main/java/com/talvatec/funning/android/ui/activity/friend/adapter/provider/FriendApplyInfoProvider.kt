/*
 * Draws one friend-request row in the node list, filling in the avatar, nickname, request message
 * and a source label. It turns a tap on the row's button, or a long press, into calls on the
 * listeners it was built with. Its item type must equal the type the owning adapter gives request
 * nodes, or these rows are never drawn by it.
 */
package com.talvatec.funning.android.ui.activity.friend.adapter.provider

import android.view.View
import com.chad.library.adapter.base.entity.node.BaseNode
import com.chad.library.adapter.base.provider.BaseNodeProvider
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.makeramen.roundedimageview.RoundedImageView
import com.talvatec.funning.android.R
import com.talvatec.funning.android.beans.friend.FriendApplyInfoItemBean
import com.talvatec.funning.android.glide.HiGlide
import com.talvatec.funning.android.ui.activity.friend.adapter.FriendApplyAdapter
import com.talvatec.funning.android.utils.HiAllUtils

/**
 * 好友申请列表 Provider
 */
class FriendApplyInfoProvider(
    val listener: FriendApplyAdapter.OnFriendApplyItemListener,
    private val longClickListener: FriendApplyAdapter.OnFriendApplyItemLongClickListener
) :
    BaseNodeProvider() {

    init {
        // Registering the button id is what makes the base provider route taps on it to
        // onChildClick.
        addChildClickViewIds(R.id.btnView)
    }

    override val itemViewType: Int get() {
        // Matches FriendApplyAdapter.USER_INFO, the type that getItemType assigns to
        // FriendApplyInfoItemBean nodes.
        return 2
    }

    /**
     * item布局
     */
    override val layoutId: Int get() = R.layout.item_friend_apply_rv

    override fun convert(helper: BaseViewHolder, item: BaseNode) {
        item as FriendApplyInfoItemBean

        // 头像
        val ivAvatar = helper.getView<RoundedImageView>(R.id.ivAvatar)
        HiGlide.getInstance().displayAvatar(ivAvatar, item.avatar)

        // 昵称
        helper.setText(R.id.tvName, item.nickName)
        helper.setText(R.id.tvExtMsg, item.authMsg)

        // 来源
        helper.setText(R.id.tvAddSource, HiAllUtils.getSourceStrFrom(item.addType))
    }

    override fun onChildClick(
        helper: BaseViewHolder,
        view: View,
        data: BaseNode,
        position: Int
    ) {
        // 这里可以做点击操作
        data as FriendApplyInfoItemBean
        when (view.id) {
            R.id.btnView -> {
                listener.onItemClick(data)
            }
        }
    }

    override fun onLongClick(
        helper: BaseViewHolder,
        view: View,
        data: BaseNode,
        position: Int
    ): Boolean {
        // 这里可以做点击操作
        data as FriendApplyInfoItemBean
        // The pressed view and the row position are passed along with the bean, so the listener
        // can act on that exact row.
        longClickListener.onItemLongClick (view, position, data)
        return false
    }
}
