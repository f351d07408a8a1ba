/*
 * Binds the chosen images to a grid of cells. A cell whose optType is 1 is the add button: it
 * shows a fixed add icon and hides its delete button. Any other cell loads its image from
 * imagePath and shows the delete button.
 */
package com.talvatec.funning.android.ui.view.adapter

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.makeramen.roundedimageview.RoundedImageView
import com.talvatec.funning.android.R
import com.talvatec.funning.android.beans.comm.ImageSelectorBean
import com.talvatec.funning.android.glide.HiGlide

/**
 * @Description ：选择的图片Adapter
 */
class ImageSelectorShowAdapter(val list: MutableList<ImageSelectorBean>) :
    BaseQuickAdapter<ImageSelectorBean, BaseViewHolder>(
        R.layout.item_view_image_selector_grid,
        list
    ) {

    init {
        // Registers the delete button as a child view, so taps on it reach the adapter's
        // child-click listener instead of the item click.
        addChildClickViewIds(R.id.iv_delete)
    }

    override fun convert(holder: BaseViewHolder, item: ImageSelectorBean) {
        val imageView = holder.getView<RoundedImageView>(R.id.iv_image)
        if (item.optType == 1) {
            imageView.setImageResource(R.mipmap.ic_image_selector_add)
            holder.setGone(R.id.iv_delete, true)
        } else {
            HiGlide.getInstance().displayIcon(imageView, item.imagePath)
            holder.setGone(R.id.iv_delete, false)
        }
    }
}
