/*
 * Binds plain text moments (type 1) using only the shared info from setItemBaseInfo. It also draws
 * any type that GroupMomentAdapter does not recognise.
 */
package com.talvatec.funning.android.ui.activity.group.moment.adapter.provider

import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.talvatec.funning.android.R
import com.talvatec.funning.android.beans.group.moment.GroupMomentBean

/**
 * 常规动态数据提供器
 */
class TextMomentProvider : BaseMomentProvider() {

    override val itemViewType: Int get() {
        return 1
    }

    override val layoutId: Int get() {
        return R.layout.item_group_moment_text
    }

    override fun convert(helper: BaseViewHolder, item: GroupMomentBean) {
        setItemBaseInfo(helper, item)
    }
}
