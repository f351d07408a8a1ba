/*
 * RecyclerView adapter that shows each selected member as one avatar in the
 * item_selector_user_avatar layout; binding loads the member's avatar into the rounded ivAvatar
 * view through HiGlide and sets nothing else on the row.
 */
package com.talvatec.funning.android.ui.activity.redenvelope.adapter

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.makeramen.roundedimageview.RoundedImageView
import com.talvatec.funning.android.R
import com.talvatec.funning.android.beans.group.member.SelectorMemberInfo
import com.talvatec.funning.android.glide.HiGlide

class ExclusiveRedEnvelopeUsersAdapter :
    BaseQuickAdapter<SelectorMemberInfo, BaseViewHolder>(R.layout.item_selector_user_avatar) {

    override fun convert(holder: BaseViewHolder, item: SelectorMemberInfo) {
        val avatar = holder.getView<RoundedImageView>(R.id.ivAvatar)
        HiGlide.getInstance().displayAvatar(avatar, item.avatar)
    }

}
