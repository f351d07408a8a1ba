/*
 * Binds each friend record to one row of the friend list layout, with a display name and a round
 * avatar; the list passed in becomes the adapter's data.
 */
package com.talvatec.funning.android.ui.fragment.contact.adapter

import android.text.TextUtils
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.makeramen.roundedimageview.RoundedImageView
import com.talvatec.funning.android.R
import com.talvatec.funning.android.db.model.DbFriendInfo
import com.talvatec.funning.android.glide.HiGlide

class FriendListAdapter(list:MutableList<DbFriendInfo>): BaseQuickAdapter<DbFriendInfo, BaseViewHolder>(
    R.layout.item_friend_list_rv,list) {

    override fun convert(holder: BaseViewHolder, item: DbFriendInfo) {
        // TextUtils.isEmpty treats null and an empty string alike, so a friend with remarks "work"
        // shows "work", and a friend with null or empty remarks shows the nickname instead.
        holder.setText(R.id.tv_name,if (!TextUtils.isEmpty(item.remarks)) item.remarks else item.nickname)
        HiGlide.getInstance().displayAvatar(holder.getView<RoundedImageView>(R.id.iv_avatar),item.avatar)
    }
}
