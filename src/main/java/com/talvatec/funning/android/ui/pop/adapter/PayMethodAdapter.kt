/*
 * Lists payment methods with an icon and text, checks the row at selectIndex and hides the divider
 * under the last row.
 */
package com.talvatec.funning.android.ui.pop.adapter

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.talvatec.funning.android.R
import com.talvatec.funning.android.beans.wallet.PayMethodBean

class PayMethodAdapter : BaseQuickAdapter<PayMethodBean, BaseViewHolder>(R.layout.item_pay_method_choose, null) {

    /**
     * Assigning this does not redraw rows; the caller must notify the adapter.
     */
    var selectIndex = -1

    override fun convert(holder: BaseViewHolder, item: PayMethodBean) {
        holder.setText(R.id.tvText, item.text)
        holder.setImageResource(R.id.ivIcon, item.iconResId)
        // With 3 items, rows 0 and 1 show the line and row 2 hides it.
        holder.setVisible(R.id.vLine, holder.adapterPosition != (data.size - 1))
        holder.setVisible(R.id.ivChoose, selectIndex == holder.adapterPosition)
    }
}
