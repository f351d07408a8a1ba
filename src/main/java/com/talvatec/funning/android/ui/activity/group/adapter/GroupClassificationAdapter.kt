/*
 * Binds group categories to rows of item_group_classification, showing each name and icon. A row's
 * check image is marked selected when its id equals selectId, so the screen must set selectId and
 * then refresh the adapter to move the mark.
 */
package com.talvatec.funning.android.ui.activity.group.adapter

import android.widget.ImageView

import androidx.appcompat.widget.AppCompatImageView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.talvatec.funning.android.R
import com.talvatec.funning.android.beans.group.classification.GroupClassificationBean
import com.talvatec.funning.android.glide.HiGlide

/**群分类列表适配器*/
class GroupClassificationAdapter: BaseQuickAdapter<GroupClassificationBean, BaseViewHolder>(R.layout.item_group_classification) {

    /**选中的Id*/
    var selectId = ""

    override fun convert(holder: BaseViewHolder, item: GroupClassificationBean){
        holder.setText(R.id.tvName, item.name)
        //群Icon
        val ivIcon = holder.getView<AppCompatImageView>(R.id.ivIcon)
        // The row's image view is handed to the shared loader as a plain ImageView.
        HiGlide.getInstance().displayIcon(ivIcon as ImageView, item.icon)
        //设置选中
        holder.getView<AppCompatImageView>(R.id.ivSelect).isSelected = selectId == item.id
    }
}
