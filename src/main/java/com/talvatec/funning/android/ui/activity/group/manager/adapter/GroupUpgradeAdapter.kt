/*
 * Fills upgrade option cells with a people count, a description and an upgrade button labelled
 * with the amount. Taps on that button are forwarded to the child click listener.
 */
package com.talvatec.funning.android.ui.activity.group.manager.adapter

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.talvatec.funning.android.R
import com.talvatec.funning.android.beans.group.GroupUpgradeBean

class GroupUpgradeAdapter : BaseQuickAdapter<GroupUpgradeBean.UpdateInfo, BaseViewHolder>(R.layout.item_group_upgrade_gird) {
    init {
        addChildClickViewIds(R.id.btnUpgrade)
    }

    override fun convert(holder: BaseViewHolder, item: GroupUpgradeBean.UpdateInfo) {
        holder.setText(R.id.tvNumber, item.people.toString())
        holder.setText(R.id.tvContent, item.upDesc)
        // The amount is passed as the format argument of the open_x string resource.
        holder.setText(R.id.btnUpgrade, context.getString(R.string.open_x, item.amount))
    }
}
