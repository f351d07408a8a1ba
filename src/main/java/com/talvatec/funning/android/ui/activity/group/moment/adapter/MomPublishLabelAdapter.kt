package com.talvatec.funning.android.ui.activity.group.moment.adapter

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.talvatec.funning.android.R

/**
 * 发布动态已选标签: each chip shows the label and a delete icon, whose taps reach the child-click
 * listener.
 */
class MomPublishLabelAdapter : BaseQuickAdapter<String, BaseViewHolder>(R.layout.item_mom_publish_label) {

    init {
        addChildClickViewIds(R.id.ivDelete)
    }

    override fun convert(holder: BaseViewHolder, item: String) {
        holder.setText(R.id.tvLabel, item)
    }
}
