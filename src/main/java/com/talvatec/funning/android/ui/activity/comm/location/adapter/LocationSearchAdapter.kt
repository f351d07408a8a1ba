/*
 * Binds each input tip to a row, showing the tip name as the title and the district followed by
 * the address below it.
 */
package com.talvatec.funning.android.ui.activity.comm.location.adapter

import com.amap.api.services.help.Tip
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.talvatec.funning.android.R

/**
 * 位置搜索 输入提示列表: the tip's name and its district and address.
 */
class LocationSearchAdapter(data: MutableList<Tip>) :
    BaseQuickAdapter<Tip, BaseViewHolder>(R.layout.item_location_search, data) {

    override fun convert(holder: BaseViewHolder, item: Tip) {
        // A null district or address becomes empty, so district "A" with a null address shows "A".
        holder.setText(R.id.tvTitle, item.name)
            .setText(R.id.tvAddress, "${item.district ?: ""}${item.address ?: ""}")
    }
}
