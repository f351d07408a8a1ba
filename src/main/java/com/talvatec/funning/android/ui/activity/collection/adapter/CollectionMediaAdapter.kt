/*
 * Binds one square grid cell for each collected entry. An image entry shows its picture, and a
 * video entry shows its cover with a play icon and its duration. Each URL joins the entry's
 * urlPrefix with the path taken from its collectionInfo, and HiGlide loads it into iv_image.
 */
package com.talvatec.funning.android.ui.activity.collection.adapter

import android.widget.RelativeLayout

import androidx.appcompat.widget.AppCompatImageView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.talvatec.funning.android.R
import com.talvatec.funning.android.beans.collection.CollectionImageInfoBean
import com.talvatec.funning.android.beans.collection.CollectionListBean
import com.talvatec.funning.android.beans.collection.CollectionVideoInfoBean
import com.talvatec.funning.android.glide.HiGlide
import com.talvatec.funning.android.utils.TimeUtils
import com.talvatec.funning.android.utils.UITools

class CollectionMediaAdapter :
    BaseQuickAdapter<CollectionListBean, BaseViewHolder>(R.layout.item_collection_type_media, null) {
    override fun convert(holder: BaseViewHolder, item: CollectionListBean) {
        val rlContainer = holder.getView<RelativeLayout>(R.id.rl_container)
        val rlContainerLayoutParams = rlContainer.layoutParams
        // The side is a quarter of the screen width after taking off 3 dp, the three 1 dp gaps the
        // activity's grid decoration puts between four columns. For example, a 1080 px screen
        // where 3 dp is 9 px gives (1080 - 9) / 4 = 267 px after integer division.
        val mWidth = (UITools.getScreenWidth() - UITools.dip2Px(3)) / 4
        rlContainerLayoutParams.height = mWidth
        rlContainerLayoutParams.width = mWidth
        rlContainer.layoutParams = rlContainerLayoutParams
        val imgView: AppCompatImageView = holder.getView(R.id.iv_image)
        // The play icon and duration are cleared on every bind because cells are recycled.
        // Otherwise an image cell reusing a former video cell would keep them.
        holder.setVisible(R.id.iv_play, false)
        holder.setText(R.id.tv_video_time, "")
        item.collectionInfo.let {
            if (it != null){
                if (it is CollectionImageInfoBean) {
                    val imageBean = it
                    HiGlide.getInstance()
                        .displayImage(imgView, item.urlPrefix + imageBean.imageUrl)
                } else if (it is CollectionVideoInfoBean) {
                    val videoBean = it
                    HiGlide.getInstance()
                        .displayImage(imgView, item.urlPrefix + videoBean.coverUrl)
                    holder.setVisible(R.id.iv_play, true)
                    holder.setText(
                        R.id.tv_video_time,
                        TimeUtils.timeStampToVideoTime(videoBean.duration)
                    )
                }
            }
        }
    }
}
