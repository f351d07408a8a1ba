/*
 * Shows radio users as avatars only. Each row finds its rounded image view and passes the user's
 * avatar URL to HiGlide.
 */
package com.talvatec.funning.android.ui.fragment.home.adapter

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.makeramen.roundedimageview.RoundedImageView
import com.talvatec.funning.android.R
import com.talvatec.funning.android.beans.radio.RadioUserInfoBean
import com.talvatec.funning.android.glide.HiGlide

class RadioUserListAdapter(topUserList: MutableList<RadioUserInfoBean>) : BaseQuickAdapter<RadioUserInfoBean, BaseViewHolder>(R.layout.item_radio_user_rv, topUserList) {
    override fun convert(holder: BaseViewHolder, item: RadioUserInfoBean) {
        val ivAvatar = holder.getView<RoundedImageView>(R.id.ivAvatar)
        // This uses displayAvatar, not the displayImage call the other home adapters use for
        // covers.
        HiGlide.getInstance().displayAvatar(ivAvatar, item.avatar)
    }
}
