/*
 * Shows group categories as rows of name and icon. The one selected position gets its selected
 * icon and an optional button background image. Every other row gets its plain icon and no
 * background.
 */
package com.talvatec.funning.android.ui.activity.search.server.adapter

import android.text.TextUtils
import androidx.appcompat.widget.AppCompatImageView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.talvatec.funning.android.R
import com.talvatec.funning.android.beans.group.classification.GroupClassificationBean
import com.talvatec.funning.android.glide.HiGlide

class SearchGroupClassificationAdapter : BaseQuickAdapter<GroupClassificationBean, BaseViewHolder>(
    R.layout.item_search_group_classification
) {

    /**
     * -1 means nothing is selected, since no adapter position equals it.
     */
    private var mSelectIndex: Int = -1

    fun setSelectItem(index: Int) {
        mSelectIndex = index
        // Rebinds every row, so the old selection loses its highlight as the new one gains it. An
        // index outside the list leaves no row selected.
        notifyDataSetChanged()
    }

    override fun convert(holder: BaseViewHolder, item: GroupClassificationBean) {
        holder.setText(R.id.tvName, item.name)
        val ivTextBg: AppCompatImageView = holder.getView(R.id.ivTextBg)
        val ivIcon: AppCompatImageView = holder.getView(R.id.ivIcon)
        // Selection is checked against the holder's adapter position at bind time, not against the
        // item itself.
        if (mSelectIndex == holder.adapterPosition) {
            HiGlide.getInstance().displayIcon(ivIcon, item.selIcon)
            if (!TextUtils.isEmpty(item.btnIcon)) {
                HiGlide.getInstance().displayIcon(ivTextBg, item.btnIcon)
            } else {
                // Resource 0 clears the image, so a recycled row never keeps a background from
                // another category.
                ivTextBg.setImageResource(0)
            }
        } else {
            HiGlide.getInstance().displayIcon(ivIcon, item.icon)
            ivTextBg.setImageResource(0)
        }
    }

}
