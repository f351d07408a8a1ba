/*
 * Binds each searched group to a row showing its icon, name, introduction and up to three hashtag
 * labels taken from a comma-separated string. It also registers the row's view button for child
 * clicks, so the hosting screen's listener can open the group.
 */
package com.talvatec.funning.android.ui.activity.search.server.adapter

import android.text.TextUtils
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.makeramen.roundedimageview.RoundedImageView
import com.talvatec.funning.android.R
import com.talvatec.funning.android.beans.group.GroupSearchBean
import com.talvatec.funning.android.glide.HiGlide

class GroupRecommendAdapter : BaseQuickAdapter<GroupSearchBean, BaseViewHolder>(
    R.layout.item_group_recommend
) {

    init {
        // Without this registration, an item child click listener set on this adapter never fires
        // for btnView.
        addChildClickViewIds(R.id.btnView)
    }

    override fun convert(holder: BaseViewHolder, item: GroupSearchBean) {
        val ivPortrait: RoundedImageView = holder.getView(R.id.ivPortrait)
        HiGlide.getInstance().displayGroupIcon(ivPortrait, item.groupAvatar)
        holder.setText(R.id.tvNickName, item.groupName)
        holder.setText(R.id.tvIntroduce, item.introduce)
        // All three labels are hidden first because rows are recycled; otherwise a row could keep
        // labels from a group bound earlier.
        holder.setVisible(R.id.tvLabel1, false)
        holder.setVisible(R.id.tvLabel2, false)
        holder.setVisible(R.id.tvLabel3, false)
        if (!TextUtils.isEmpty(item.labels)) {
            // Example: "music,travel" splits into 2 parts and shows #music and #travel. Parts are
            // not trimmed, so "a, b" shows "# b" with its space. A trailing comma gives an empty
            // last part, shown as a bare #.
            val labels = item.labels.split(",")
            when (labels.size) {
                1 -> {
                    holder.setText(R.id.tvLabel1, "#" + labels[0])
                    holder.setVisible(R.id.tvLabel1, true)
                }
                2 -> {
                    holder.setText(R.id.tvLabel1, "#" + labels[0])
                    holder.setVisible(R.id.tvLabel1, true)
                    holder.setText(R.id.tvLabel2, "#" + labels[1])
                    holder.setVisible(R.id.tvLabel2, true)
                }
                else -> {
                    // Three or more parts: only the first three are shown and the rest are
                    // dropped.
                    holder.setText(R.id.tvLabel1, "#" + labels[0])
                    holder.setVisible(R.id.tvLabel1, true)
                    holder.setText(R.id.tvLabel2, "#" + labels[1])
                    holder.setVisible(R.id.tvLabel2, true)
                    holder.setText(R.id.tvLabel3, "#" + labels[2])
                    holder.setVisible(R.id.tvLabel3, true)
                }
            }
        }
    }

}
