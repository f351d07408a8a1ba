/*
 * Displays one banner page. The image view is found once when the holder is built, and each bind
 * loads the bean's image URL into it with Glide, center-cropped.
 */
package com.talvatec.funning.android.ui.fragment.home.adapter

import android.view.View
import com.bumptech.glide.Glide
import com.makeramen.roundedimageview.RoundedImageView
import com.talvatec.funning.android.R
import com.talvatec.funning.android.beans.banner.BannerInfoBean
import com.zhpan.bannerview.BaseViewHolder

class BannerHolder(itemView: View): BaseViewHolder<BannerInfoBean>(itemView) {

    private val mIvPicture: RoundedImageView = itemView.findViewById(R.id.ivPicture)

    override fun bindData(data: BannerInfoBean?, position: Int, pageSize: Int) {
        // A null bean skips loading, so the view keeps whatever image it last showed.
        data?.run {
            Glide.with(mIvPicture)
                .load(imgUrl)
                .centerCrop()
                .into(mIvPicture)
        }
    }

}
