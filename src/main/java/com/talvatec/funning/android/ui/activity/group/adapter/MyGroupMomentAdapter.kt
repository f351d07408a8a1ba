/*
 * Declares a list adapter that pairs GroupMomentBean items with rows of the
 * item_group_moment_image layout, on the same quick-adapter base as the category list.
 */
package com.talvatec.funning.android.ui.activity.group.adapter

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.talvatec.funning.android.R
import com.talvatec.funning.android.beans.group.moment.GroupMomentBean

class MyGroupMomentAdapter: BaseQuickAdapter<GroupMomentBean, BaseViewHolder>(R.layout.item_group_moment_image) {

    override fun convert(holder: BaseViewHolder, item: GroupMomentBean){

    }
}
