/*
 * Lists recharge methods with a single check mark. selectIndex holds the chosen position, and
 * convert compares each row's adapter position with it to pick the checked or unchecked icon.
 */
package com.talvatec.funning.android.ui.activity.wallet.adapter

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.talvatec.funning.android.R
import com.talvatec.funning.android.beans.wallet.RechargeWayBean

/**
 * 功能：充值途径适配器
 */
class RechargeWayAdapter :
    BaseQuickAdapter<RechargeWayBean, BaseViewHolder>(R.layout.item_recharge_way) {
    /**
     * Starts at 0, so the first method is checked by default; the value is not checked against the
     * list size.
     */
    private var selectIndex = 0

    override fun convert(holder: BaseViewHolder, item: RechargeWayBean) {
        //图标
        holder.setImageResource(R.id.ivIcon, item.icon)
        //名称
        holder.setText(R.id.tvName, item.name)
        //选择框
        holder.setImageResource(
            R.id.ivSelect,
            if (selectIndex == holder.adapterPosition) R.mipmap.ic_check_accent_select
            else R.mipmap.ic_check_accent_normal
        )
    }

    fun getSelectIndex(): Int {
        return selectIndex
    }

    /**
     * Only stores the value and does not redraw anything. For example, moving from 0 to 2 needs
     * both rows rebound before the mark moves.
     */
    fun setSelectIndex(selectIndex: Int) {
        this.selectIndex = selectIndex
    }
}
