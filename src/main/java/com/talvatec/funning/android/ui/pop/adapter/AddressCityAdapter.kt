/*
 * Renders AddressCity names in the shared address row layout and highlights only the row whose
 * adapter position equals the stored selection; it starts with no data.
 */
package com.talvatec.funning.android.ui.pop.adapter

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.talvatec.funning.android.R
import com.talvatec.funning.android.beans.comm.AddressCity
import com.talvatec.funning.android.utils.UITools

class AddressCityAdapter :BaseQuickAdapter<AddressCity, BaseViewHolder>(R.layout.item_address_rv,null) {

    /**
     * Starts at -1, so no city is colored as selected at first.
     */
    private var mSelectIndex = -1

    fun setSelectIndex(selectIndex:Int){
        mSelectIndex = selectIndex
        // A full refresh is needed because both the previously selected row and the newly selected
        // row change color.
        notifyDataSetChanged()
    }

    override fun convert(holder: BaseViewHolder, item: AddressCity) {
        holder.setText(R.id.tvName,item.name)
        if (mSelectIndex == holder.adapterPosition){
            holder.setTextColor(R.id.tvName,UITools.getColor(R.color.text_color_accent))
        }else{
            holder.setTextColor(R.id.tvName,UITools.getColor(R.color.text_color_DDDDDD))
        }
    }
}
