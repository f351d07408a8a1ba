/*
 * Shows each share target's icon and name from the list given at construction; it holds no
 * selection state.
 */
package com.talvatec.funning.android.ui.pop.adapter

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.talvatec.funning.android.R
import com.talvatec.funning.android.beans.comm.ShareInfoBean

class ShareListAdapter(list:MutableList<ShareInfoBean>): BaseQuickAdapter<ShareInfoBean, BaseViewHolder>(R.layout.item_share_platform_rv,list) {

    override fun convert(holder: BaseViewHolder, item: ShareInfoBean) {
        // icon goes to setImageResource, so it must be a drawable resource id.
        holder.setImageResource(R.id.ivIcon,item.icon)
        holder.setText(R.id.tvName,item.name)
    }

}
