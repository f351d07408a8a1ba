/*
 * List adapter that shows each SelectUserBean in the given list as a single avatar row.
 */
package com.talvatec.funning.android.ui.activity.chat.adapter

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.makeramen.roundedimageview.RoundedImageView
import com.talvatec.funning.android.R
import com.talvatec.funning.android.beans.comm.SelectUserBean
import com.talvatec.funning.android.glide.HiGlide

class RedEnvelopeUserAdapter(list: MutableList<SelectUserBean>) :
    BaseQuickAdapter<SelectUserBean, BaseViewHolder>(R.layout.item_chat_red_envelope_user, list) {
    /**
     * Only the avatar is bound; no other field of the bean appears in this row.
     */
    override fun convert(holder: BaseViewHolder, item: SelectUserBean) {
        val iv = holder.getView<RoundedImageView>(R.id.ivAvatar)
        HiGlide.getInstance().displayAvatar(iv, item.avatar)
    }
}
