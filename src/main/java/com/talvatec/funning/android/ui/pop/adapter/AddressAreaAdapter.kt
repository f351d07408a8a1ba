/*
 * Shows AddressArea names in a list and colors the row at the stored selected position with the
 * accent color and all other rows grey.
 */
package com.talvatec.funning.android.ui.pop.adapter

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.talvatec.funning.android.R
import com.talvatec.funning.android.beans.comm.AddressArea
import com.talvatec.funning.android.utils.UITools

class AddressAreaAdapter :BaseQuickAdapter<AddressArea, BaseViewHolder>(R.layout.item_address_rv,null) {

    /**
     * -1 matches no adapter position, so no row is highlighted until setSelectIndex is called.
     */
    private var mSelectIndex = -1

    /**
     * Refreshes every row so the old highlight is cleared and the new one drawn in the same pass.
     */
    fun setSelectIndex(selectIndex:Int){
        mSelectIndex = selectIndex
        notifyDataSetChanged()
    }

    override fun convert(holder: BaseViewHolder, item: AddressArea) {
        holder.setText(R.id.tvName,item.name)
        if (mSelectIndex == holder.adapterPosition){
            holder.setTextColor(R.id.tvName,UITools.getColor(R.color.text_color_accent))
        }else{
            holder.setTextColor(R.id.tvName,UITools.getColor(R.color.text_color_DDDDDD))
        }
    }
}
