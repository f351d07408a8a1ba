package com.talvatec.funning.android.ui.activity.group.label.adapter

import android.widget.RelativeLayout

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.talvatec.funning.android.R
import com.talvatec.funning.android.beans.group.label.GroupLabelBean

/**
 * 群标签的adapter
 */
class GroupLabelAdapter : BaseQuickAdapter<GroupLabelBean, BaseViewHolder>(R.layout.item_group_label) {

    /**
     * Ids of the chosen labels; convert marks a row selected when this list contains its id.
     */
    var selectLabelIds = ArrayList<String>()
    init {
        // Clicks on the row, on its icon and on its delete icon reach the child click listener.
        addChildClickViewIds(R.id.rlLabel, R.id.ivLabel, R.id.ivDeleteIcon)
    }

    override fun convert(holder: BaseViewHolder, item: GroupLabelBean) {
        holder.setText(R.id.tvLabelName, "#" + item.name)
        holder.getView<RelativeLayout>(R.id.rlLabel).isSelected = selectLabelIds.contains(item.id)
    }

}
