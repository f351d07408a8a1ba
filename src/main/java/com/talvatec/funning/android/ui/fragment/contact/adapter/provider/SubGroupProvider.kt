/*
 * Draws sub-group rows with name, avatar and member count. These rows have no arrow and no child
 * click targets, so a tap only forwards the group to the listener, and a null listener ignores it.
 */
package com.talvatec.funning.android.ui.fragment.contact.adapter.provider

import android.view.View
import com.chad.library.adapter.base.entity.node.BaseNode
import com.chad.library.adapter.base.provider.BaseNodeProvider
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.makeramen.roundedimageview.RoundedImageView
import com.talvatec.funning.android.R
import com.talvatec.funning.android.db.model.DbGroupInfo
import com.talvatec.funning.android.glide.HiGlide
import com.talvatec.funning.android.ui.fragment.contact.adapter.GroupListAdapter

class SubGroupProvider(val listener: GroupListAdapter.OnGroupItemClickListener?) : BaseNodeProvider() {
    override val layoutId: Int get() {
        return R.layout.item_group_sub
    }

    override val itemViewType: Int get() {
        // Matches GroupListAdapter.SUBGROUP, which getItemType returns for any DbGroupInfo whose
        // groupType is neither 1 nor 3.
        return 2
    }

    override fun convert(helper: BaseViewHolder, item: BaseNode) {
        val entity = item as DbGroupInfo
        helper.setText(R.id.tv_label, entity.groupName)
        val  mAvatarView = helper.getView<RoundedImageView>(R.id.iv_avatar)
        HiGlide.getInstance().displayAvatar(mAvatarView,entity.groupIcon)
        helper.setText(R.id.tvNumber, context.getString(R.string.brackets_number_x,entity.memberCount))
    }

    override fun onClick(helper: BaseViewHolder, view: View, data: BaseNode, position: Int) {
        // The cast holds because only DbGroupInfo nodes are given type 2.
        listener?.onGroupClick(data as DbGroupInfo)
    }

}
