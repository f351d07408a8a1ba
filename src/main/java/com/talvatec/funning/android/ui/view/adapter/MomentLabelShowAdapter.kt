/*
 * Binds each label string into item_moment_label_show and colours it from one field shared by all
 * rows. The colour starts as the text_color_DDDDDD resource until a caller replaces it.
 */
package com.talvatec.funning.android.ui.view.adapter

import androidx.annotation.ColorInt
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.talvatec.funning.android.R
import com.talvatec.funning.android.utils.UITools

/**
 * 瞬间标签展示: one chip per label, in the colour last given to setTextColor.
 */
class MomentLabelShowAdapter : BaseQuickAdapter<String, BaseViewHolder>(R.layout.item_moment_label_show) {

    @ColorInt
    private var mTextColor = UITools.getColor(R.color.text_color_DDDDDD)

    fun setTextColor(@ColorInt textColor: Int) {
        // Only rows bound after this call use the new colour; rows already on screen keep theirs
        // until they are rebound.
        mTextColor = textColor
    }

    override fun convert(holder: BaseViewHolder, item: String) {
        holder.setText(R.id.tvLabel, item)
        holder.setTextColor(R.id.tvLabel, mTextColor)
    }
}
