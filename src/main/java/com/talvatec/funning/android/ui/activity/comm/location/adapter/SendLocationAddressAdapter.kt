package com.talvatec.funning.android.ui.activity.comm.location.adapter

import com.amap.api.services.core.PoiItem
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.talvatec.funning.android.R

/**
 * 发送位置 附近地点列表: name and address of each POI; the selected row shows the check mark.
 */
class SendLocationAddressAdapter(data: MutableList<PoiItem>) :
    BaseQuickAdapter<PoiItem, BaseViewHolder>(R.layout.item_send_location_address, data) {

    /** -1: no row selected. */
    private var mSelectIndex = -1

    /** Selects the row at index; with no argument clears the selection. Rows redraw on notify. */
    @JvmOverloads
    fun setSelectIndex(index: Int = -1) {
        mSelectIndex = index
    }

    override fun convert(holder: BaseViewHolder, item: PoiItem) {
        holder.setText(R.id.tvTitle, item.title)
            .setText(R.id.tvAddress, item.snippet)
            .setGone(R.id.ivSelect, holder.adapterPosition != mSelectIndex)
    }
}
