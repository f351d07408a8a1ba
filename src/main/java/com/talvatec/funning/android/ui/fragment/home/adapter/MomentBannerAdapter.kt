/*
 * Supplies pages to the banner view. Every page inflates the same banner layout into a
 * BannerHolder, and binding is passed on to that holder.
 */
package com.talvatec.funning.android.ui.fragment.home.adapter

import android.view.View
import com.talvatec.funning.android.R
import com.talvatec.funning.android.beans.banner.BannerInfoBean
import com.zhpan.bannerview.BaseBannerAdapter

class MomentBannerAdapter : BaseBannerAdapter<BannerInfoBean, BannerHolder>() {
    override fun getLayoutId(viewType: Int): Int {
        return R.layout.item_banner
    }

    override fun createViewHolder(itemView: View, viewType: Int): BannerHolder {
        return BannerHolder(itemView)
    }

    /**
     * A null holder skips binding, while a null bean is passed on, and BannerHolder ignores it.
     */
    override fun onBind(holder: BannerHolder?, data: BannerInfoBean?, position: Int, pageSize: Int) {
        holder?.run {
            bindData(data, position, pageSize)
        }
    }

}
