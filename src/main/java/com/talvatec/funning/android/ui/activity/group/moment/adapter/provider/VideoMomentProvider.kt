/*
 * Binds video moments (type 3). It binds the shared info, then loads the moment's cover image into
 * the thumbnail of the row's ItemPrepareView, so the row shows the cover as a placeholder.
 */
package com.talvatec.funning.android.ui.activity.group.moment.adapter.provider

import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.talvatec.funning.android.R
import com.talvatec.funning.android.beans.group.moment.GroupMomentBean
import com.talvatec.funning.android.glide.HiGlide
import com.talvatec.funning.android.ui.widget.video.ItemPrepareView

/**
 * 视频动态数据提供器
 */
class VideoMomentProvider : BaseMomentProvider() {

    override val itemViewType: Int get() {
        return 3
    }

    override val layoutId: Int get() {
        return R.layout.item_group_moment_video
    }

    override fun convert(helper: BaseViewHolder, item: GroupMomentBean) {
        setItemBaseInfo(helper, item)

        //播放准备界面控件，包括视频缩略图和播放按钮
        val prepareView = helper.getView<ItemPrepareView>(R.id.prepare_view)

        //获取视频封面图，展示在缩略图处，进行占位展示
        val thumbImageView = prepareView.getmThumb()
        // The thumbnail view comes from prepareView.getmThumb(), and the cover URL is loaded into
        // it again on every bind.
        HiGlide.getInstance().displayVideoThumb(thumbImageView, item.cover)
    }
}
