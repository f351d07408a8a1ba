/*
 * Binds each forward recipient into a row. When the list holds more than one recipient, the avatar
 * becomes a fixed square and the nickname is hidden; otherwise the nickname is shown. In both
 * cases the avatar image loads from the item's URL.
 */
package com.talvatec.funning.android.ui.activity.forward.adapter

import androidx.appcompat.widget.LinearLayoutCompat

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.makeramen.roundedimageview.RoundedImageView
import com.talvatec.funning.android.R
import com.talvatec.funning.android.beans.forward.ForwardReceiverBean
import com.talvatec.funning.android.glide.HiGlide
import com.talvatec.funning.android.utils.UITools

/**
 * 描  述：转发消息  接收人  RecyclerView适配器
 */
class ForwardReceiverAdapter : BaseQuickAdapter<ForwardReceiverBean, BaseViewHolder>(R.layout.item_forward_receiver_rv) {

    override fun convert(holder: BaseViewHolder, item: ForwardReceiverBean) {
        val ivAvatar = holder.getView<RoundedImageView>(R.id.iv_avatar)
        if (data.size > 1) {
            // For example, on a 1080 px wide screen where 88 dp converts to 264 px, this gives
            // (864 − 264) / 5 = 120 px per side.
            val w = ((UITools.getScreenWidth() * 0.8 - UITools.dip2Px(88)) / 5).toInt()  //(80%的屏宽 - 88dp) / 5 = 每个头像的宽高
            val params = LinearLayoutCompat.LayoutParams(w, w)
            ivAvatar.layoutParams = params
            holder.setGone(R.id.tv_nickname, true)
        } else {
            holder.setGone(R.id.tv_nickname, false)
            holder.setText(R.id.tv_nickname, item.name)
        }
        HiGlide.getInstance().displayAvatar(ivAvatar, item.avatarUrl)
    }


}
