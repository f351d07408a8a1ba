/*
 * Binds blacklist entries into rows with an avatar, a display name and a remove button.
 * GroupBlacklistActivity uses the child click listener on that button to start removing the tapped
 * entry.
 */
package com.talvatec.funning.android.ui.activity.group.manager.adapter

import android.text.TextUtils

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.makeramen.roundedimageview.RoundedImageView
import com.talvatec.funning.android.R
import com.talvatec.funning.android.beans.group.info.GroupBlacklistBean
import com.talvatec.funning.android.glide.HiGlide

class GroupBlacklistAdapter : BaseQuickAdapter<GroupBlacklistBean, BaseViewHolder>(R.layout.item_user_blacklist_rv) {

    init {
        // Only the remove button is registered, so taps elsewhere on a row never reach the child
        // click listener.
        addChildClickViewIds(R.id.btnRemove)
    }

    override fun convert(holder: BaseViewHolder, item: GroupBlacklistBean) {
        val ivAvatar = holder.getView<RoundedImageView>(R.id.ivAvatar)
        HiGlide.getInstance().displayAvatar(ivAvatar, item.avatar)
        // A non-empty friendsAlias shows first; otherwise groupAlias if set, else nickName.
        holder.setText(R.id.tvName,
            if (!TextUtils.isEmpty(item.friendsAlias)) item.friendsAlias
            else if (!TextUtils.isEmpty(item.groupAlias)) item.groupAlias
            else item.nickName
        )
    }
}
