/*
 * Binds report categories into a list where each row shows the category name and a check icon. The
 * icon is selected only on the row whose position equals selectIndex.
 */
package com.talvatec.funning.android.ui.activity.comm.adapter

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.talvatec.funning.android.R
import com.talvatec.funning.android.beans.comm.ReportCategoryBean

class ReportCategoryAdapter :
    BaseQuickAdapter<ReportCategoryBean, BaseViewHolder>(R.layout.item_report_category) {

    /**
     * Adapter position of the chosen row; -1 matches no row, so every row starts unchecked.
     */
    var selectIndex = -1

    override fun convert(holder: BaseViewHolder, item: ReportCategoryBean) {
        holder.setText(R.id.tvName, item.name)
        if (selectIndex == holder.adapterPosition) {
            holder.setImageResource(R.id.ivSelect, R.mipmap.ic_check_accent_select)
        } else {
            holder.setImageResource(R.id.ivSelect, R.mipmap.ic_check_accent_normal)
        }
    }
}
