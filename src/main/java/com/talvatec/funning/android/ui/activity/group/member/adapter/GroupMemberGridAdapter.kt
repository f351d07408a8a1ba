/*
 * Fills each grid cell with a group member's avatar, a border colour chosen from the member's
 * roles, and a role icon. Two extra role values in the companion object mark entries that are not
 * members. Those entries show an add or delete icon in place of an avatar. Cells are filled only
 * from the bound item, so a recycled cell has its image and border set again on every bind.
 */
package com.talvatec.funning.android.ui.activity.group.member.adapter

import android.text.TextUtils

import com.bumptech.glide.Glide
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.makeramen.roundedimageview.RoundedImageView
import com.talvatec.funning.android.R
import com.talvatec.funning.android.db.model.DbGroupMemberInfo
import com.talvatec.funning.android.glide.HiGlide
import com.talvatec.funning.android.utils.HiAllUtils
import com.talvatec.funning.android.utils.UITools

class GroupMemberGridAdapter : BaseQuickAdapter<DbGroupMemberInfo, BaseViewHolder>(R.layout.item_group_member_grid_rv) {
    override fun convert(holder: BaseViewHolder, item: DbGroupMemberInfo) {
        val ivAvatar: RoundedImageView = holder.getView(R.id.rivAvatar)
        // An empty avatar skips loading, drops any load still running for the view and shows the
        // default avatar; the add and delete cells set their icon below instead.
        if (!TextUtils.isEmpty(item.avatar)) {
            HiGlide.getInstance().displayAvatar(ivAvatar, item.avatar)
        } else {
            Glide.with(ivAvatar).clear(ivAvatar)
            ivAvatar.setImageResource(R.mipmap.ic_default_avatar)
        }
        // Roles 2 and 3 get the admin border and 8 gets the owner border. For example, a member
        // with roles 8 is drawn with color_owner. The add and delete entries, like any other
        // value, get fragment_bg, and they also swap in their own icon.
        when(item.roles){
            2, 3 -> {
                ivAvatar.borderColor= UITools.getColor(R.color.color_admin)
            }
            8 -> {
                ivAvatar.borderColor= UITools.getColor(R.color.color_owner)
            }
            ADD_MEMBER->{
                ivAvatar.borderColor= UITools.getColor(R.color.fragment_bg)
                ivAvatar.setImageResource(R.mipmap.ic_group_member_add)
            }
            DELETE_MEMBER->{
                ivAvatar.setImageResource(R.mipmap.ic_group_member_delete)
                ivAvatar.borderColor= UITools.getColor(R.color.fragment_bg)
            }
            else ->{
                ivAvatar.borderColor= UITools.getColor(R.color.fragment_bg)
            }
        }

        // This runs for every cell, so the icon for the add and delete entries also comes from
        // getGroupRolesIcon, called with 1001 or 1002.
        holder.setImageResource(R.id.ivIdentity, HiAllUtils.getGroupRolesIcon(item.roles))
    }

    companion object{
        /**
         * These values are stored in roles to mark the add and delete entries. They have to stay
         * distinct from the real role values 2, 3 and 8 handled in convert.
         */
        const val ADD_MEMBER=1001
        const val DELETE_MEMBER=1002
    }
}
