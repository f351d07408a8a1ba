/*
 * Binds image moments (type 2). After the shared header and content, it splits the comma-separated
 * mediaFiles string into URLs and hands them to the NineGridView. The grid's adapter loads each
 * cell through HiGlide and opens a preview of the whole list at the tapped index.
 */
package com.talvatec.funning.android.ui.activity.group.moment.adapter.provider

import android.content.Context

import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.makeramen.roundedimageview.RoundedImageView
import com.talvatec.funning.android.R
import com.talvatec.funning.android.beans.group.moment.GroupMomentBean
import com.talvatec.funning.android.glide.HiGlide
import com.talvatec.funning.android.manager.ImagePreviewManager
import com.talvatec.funning.android.ui.widget.ninegridview.NineGridView
import com.talvatec.funning.android.ui.widget.ninegridview.NineGridViewAdapter

/**
 * 图片动态数据提供器
 */
class ImageMomentProvider : BaseMomentProvider() {

    override val itemViewType: Int get() {
        return 2
    }

    override val layoutId: Int get() {
        return R.layout.item_group_moment_image
    }

    override fun convert(helper: BaseViewHolder, item: GroupMomentBean) {
        setItemBaseInfo(helper, item)
        // With no media files, the grid's adapter and data are not set on this bind; only the
        // shared info is bound.
        if (item.mediaFiles.isEmpty()) {
            return
        }
        // For example, "a.jpg,b.jpg" becomes two entries, shown in that order.
        val images = item.mediaFiles.split(",")
        if (images.isNotEmpty()) {
            val nineGridView = helper.getView<NineGridView>(R.id.nineGridView)
            nineGridView.setAdapter(object : NineGridViewAdapter<String>() {
                override fun loadingWayImg(
                    context: Context?,
                    imageView: RoundedImageView,
                    t: String
                ) {
                    HiGlide.getInstance().displayImage(imageView, t)
                }

                override fun onItemClick(
                    context: Context,
                    imageView: RoundedImageView,
                    position: Int,
                    list: List<String>
                ) {
                    // position is the tapped cell's index into list, so the preview opens on that
                    // image.
                    ImagePreviewManager.getInstance().previewImageList(context, list, position)
                }
            })
            nineGridView.setData(images)
        }
    }
}
