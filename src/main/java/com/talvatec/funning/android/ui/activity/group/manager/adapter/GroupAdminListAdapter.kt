/*
 * Binds group member records into admin-list rows that show an avatar and a display name. Taps on
 * a row's remove icon reach the adapter's child click listener, and the screen using this adapter
 * decides what removal means.
 */
package com.talvatec.funning.android.ui.activity.group.manager.adapter

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.makeramen.roundedimageview.RoundedImageView
import com.talvatec.funning.android.R
import com.talvatec.funning.android.db.model.DbGroupMemberInfo
import com.talvatec.funning.android.glide.HiGlide
import com.talvatec.funning.android.utils.HiAllUtils

class GroupAdminListAdapter : BaseQuickAdapter<DbGroupMemberInfo, BaseViewHolder>(R.layout.item_group_admin_rv) {

    init {
        addChildClickViewIds(R.id.ivRemove)
    }

    override fun convert(holder: BaseViewHolder, item: DbGroupMemberInfo) {
        val ivAvatar = holder.getView<RoundedImageView>(R.id.ivAvatar)
        HiGlide.getInstance().displayAvatar(ivAvatar, item.avatar)
        // The name text comes from HiAllUtils.getGroupMemberName, not from a single field of the
        // record.
        holder.setText(R.id.tvName, HiAllUtils.getGroupMemberName(item))
    }
}
