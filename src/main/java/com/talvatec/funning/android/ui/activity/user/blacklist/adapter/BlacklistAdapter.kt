/*
 * Binds each blacklist entry to item_user_blacklist_rv by loading the avatar through HiGlide and
 * showing the alias or the nickname. It registers the remove button as a child-click view, so taps
 * on it reach the screen's OnItemChildClickListener along with the row position.
 */
package com.talvatec.funning.android.ui.activity.user.blacklist.adapter

import android.text.TextUtils
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.makeramen.roundedimageview.RoundedImageView
import com.talvatec.funning.android.R
import com.talvatec.funning.android.beans.user.UserBlacklistInfoBean
import com.talvatec.funning.android.glide.HiGlide

/**
 * Title: 黑名单
 */
class BlacklistAdapter : BaseQuickAdapter<UserBlacklistInfoBean, BaseViewHolder>(R.layout.item_user_blacklist_rv, null) {
    init {
        addChildClickViewIds(R.id.btnRemove)
    }

    override fun convert(holder: BaseViewHolder, item: UserBlacklistInfoBean) {
        val userAvatar = holder.getView<RoundedImageView>(R.id.ivAvatar)
        HiGlide.getInstance().displayAvatar(userAvatar, item.avatar)
        holder.setText(
            R.id.tvName,
            if (TextUtils.isEmpty(item.nameAlias)) {
                item.nickName
            } else {
                item.nameAlias
            }
        )
    }
}
