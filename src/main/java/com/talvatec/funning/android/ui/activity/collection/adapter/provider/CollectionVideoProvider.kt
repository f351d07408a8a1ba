/*
 * Binds video rows (item type 4). The name and creation time are set for every row. When a payload
 * exists, it is read as a video payload to show a formatted duration and a cover image loaded
 * through HiGlide.
 */
package com.talvatec.funning.android.ui.activity.collection.adapter.provider

import androidx.appcompat.widget.AppCompatImageView
import com.chad.library.adapter.base.provider.BaseItemProvider
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.talvatec.funning.android.R
import com.talvatec.funning.android.beans.collection.CollectionListBean
import com.talvatec.funning.android.beans.collection.CollectionVideoInfoBean
import com.talvatec.funning.android.glide.HiGlide
import com.talvatec.funning.android.utils.TimeUtils

/**
 * desc   : 视频
 */
class CollectionVideoProvider : BaseItemProvider<CollectionListBean>() {

    override val itemViewType: Int get() = 4

    override val layoutId: Int get() = R.layout.item_collection_type_video

    override fun convert(helper: BaseViewHolder, item: CollectionListBean) {
        helper.setText(R.id.tvCName, item.name)
        helper.setText(R.id.tvCTime, item.createTime)
        val collectionInfo = item.collectionInfo
        collectionInfo?.let {
            // A non-null payload of any other type throws ClassCastException; a null one leaves
            // the duration and cover views untouched.
            val data = (collectionInfo as CollectionVideoInfoBean)
            helper.setText(R.id.tvCTimeTotal, TimeUtils.timeStampToVideoTime(data.duration))
            val imView = helper.getView<AppCompatImageView>(R.id.imageView)
            // The cover address is urlPrefix joined directly to coverUrl, with nothing between
            // them.
            HiGlide.getInstance().displayImage(imView, item.urlPrefix + data.coverUrl)
        }
    }
}
