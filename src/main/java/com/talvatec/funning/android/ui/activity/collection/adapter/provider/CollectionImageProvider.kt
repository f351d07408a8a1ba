/*
 * Binds image rows (item type 3). When a payload is present, it is read as an image payload and
 * its picture is loaded through HiGlide into imageView. The name and creation time are then set
 * for every row.
 */
package com.talvatec.funning.android.ui.activity.collection.adapter.provider

import androidx.appcompat.widget.AppCompatImageView
import com.chad.library.adapter.base.provider.BaseItemProvider
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.talvatec.funning.android.R
import com.talvatec.funning.android.beans.collection.CollectionImageInfoBean
import com.talvatec.funning.android.beans.collection.CollectionListBean
import com.talvatec.funning.android.glide.HiGlide

/**
 * desc   : 图片区域
 */
class CollectionImageProvider : BaseItemProvider<CollectionListBean>() {

    override val itemViewType: Int get() = 3

    override val layoutId: Int get() = R.layout.item_collection_type_image

    override fun convert(helper: BaseViewHolder, item: CollectionListBean) {
        val collectionInfo = item.collectionInfo
        collectionInfo?.let {
            // Any non-null payload of another type throws ClassCastException here.
            val data = (collectionInfo as CollectionImageInfoBean)
            val imageView: AppCompatImageView = helper.getView(R.id.imageView)
            // The address is urlPrefix from the list item followed directly by imageUrl from the
            // payload, with no separator added, so the two parts must already fit together.
            HiGlide.getInstance().displayImage(imageView, item.urlPrefix + data.imageUrl)
        }
        helper.setText(R.id.tvCName, item.name)
        helper.setText(R.id.tvCTime, item.createTime)
    }
}
