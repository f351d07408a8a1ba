/*
 * Binds one row per user who received a red envelope: the avatar through HiGlide, the nickname,
 * creation time and amount put into text views as given, and a lucky marker shown only for flagged
 * users.
 */
package com.talvatec.funning.android.ui.activity.redenvelope.adapter

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.makeramen.roundedimageview.RoundedImageView
import com.talvatec.funning.android.R
import com.talvatec.funning.android.beans.redenvelope.RedEnvelopeReceivedUserBean
import com.talvatec.funning.android.glide.HiGlide

class RedEnvelopReceivedAdapter :
    BaseQuickAdapter<RedEnvelopeReceivedUserBean, BaseViewHolder>(R.layout.item_red_envelope_received_rv) {

    override fun convert(holder: BaseViewHolder, item: RedEnvelopeReceivedUserBean) {
        val avatar = holder.getView<RoundedImageView>(R.id.ivAvatar)

        HiGlide.getInstance().displayAvatar(avatar, item.avatar)

        holder.setText(R.id.tvNickName, item.nickName)
        holder.setText(R.id.tvCreateTime, item.createTime)
        holder.setText(R.id.tvOutAmount, item.outAmount)
        // The marker is visible only when isLuck equals 1; every other value hides it.
        holder.setVisible(R.id.tvIsLuck, (item.isLuck == 1))
    }

}
