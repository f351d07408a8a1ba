/*
 * Shows AddressInfoBean names from the list passed in and marks the selected position with the
 * accent color; setSelectIndex stores the position and redraws all rows.
 */
package com.talvatec.funning.android.ui.pop.adapter

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.talvatec.funning.android.R
import com.talvatec.funning.android.beans.comm.AddressInfoBean
import com.talvatec.funning.android.utils.UITools

class AddressProvinceAdapter(list: MutableList<AddressInfoBean>): BaseQuickAdapter<AddressInfoBean, BaseViewHolder>(R.layout.item_address_rv,list) {

    private var mSelectIndex = -1

    fun setSelectIndex(selectIndex:Int){
        mSelectIndex = selectIndex
        notifyDataSetChanged()
    }

    override fun convert(holder: BaseViewHolder, item: AddressInfoBean) {
        holder.setText(R.id.tvName,item.name)
        // The index must be a position in this adapter's data; for example, 2 colors the third
        // name.
        if (mSelectIndex == holder.adapterPosition){
            holder.setTextColor(R.id.tvName,UITools.getColor(R.color.text_color_accent))
        }else{
            holder.setTextColor(R.id.tvName,UITools.getColor(R.color.text_color_DDDDDD))
        }
    }
}
