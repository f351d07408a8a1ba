/*
 * Sizes each radio cell's image container so two fit side by side, with a height of 0.8 times the
 * width. No item data is bound here.
 */
package com.talvatec.funning.android.ui.fragment.home.adapter

import android.widget.RelativeLayout
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.talvatec.funning.android.R
import com.talvatec.funning.android.beans.radio.RadioInfoBean
import com.talvatec.funning.android.utils.UITools

class RadioListAdapter(list: MutableList<RadioInfoBean>) : BaseQuickAdapter<RadioInfoBean, BaseViewHolder>(R.layout.item_radio_list_rv, list) {
    override fun convert(holder: BaseViewHolder, item: RadioInfoBean) {
        val rlImgContainer = holder.getView<RelativeLayout>(R.id.rlImgContainer)
        val layoutParams = rlImgContainer.layoutParams
        // The 41 dp is taken off before halving. For example, on a 1080 px screen where dip2Px(41)
        // returns 123, the width is (1080 - 123) / 2 = 478 px and the height is 382 px.
        layoutParams.width = (UITools.getScreenWidth() - UITools.dip2Px(41)) / 2
        //计算控件的高 宽度乘0.8
        layoutParams.height = (layoutParams.width * 0.8).toInt()
        //重新设置该控件的大小
        rlImgContainer.layoutParams = layoutParams
    }
}
