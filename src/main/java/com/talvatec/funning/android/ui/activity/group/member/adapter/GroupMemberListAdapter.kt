/*
 * Fills list rows with a group member's avatar, a name, a border and icon based on the member's
 * roles, and, in selection modes, a check mark. The caller sets selectorType and passes in the
 * chosen members through setSelectData. Every convert call reads both values. Neither setter
 * notifies the adapter, so rows already on screen only change after the caller refreshes them.
 */
package com.talvatec.funning.android.ui.activity.group.member.adapter

import android.text.TextUtils
import android.view.View

import androidx.appcompat.widget.AppCompatImageView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.makeramen.roundedimageview.RoundedImageView
import com.talvatec.funning.android.R
import com.talvatec.funning.android.db.model.DbGroupMemberInfo
import com.talvatec.funning.android.glide.HiGlide
import com.talvatec.funning.android.utils.HLog
import com.talvatec.funning.android.utils.HiAllUtils
import com.talvatec.funning.android.utils.UITools

import java.util.ArrayList

/**
 * 群成员的列表adapter
 */
class GroupMemberListAdapter : BaseQuickAdapter<DbGroupMemberInfo, BaseViewHolder>(R.layout.item_group_member_list) {
    /**
     * Values 1, 2 and 3 show the ivSelect check mark. Any other value, including the default 0,
     * skips the selection block in convert.
     */
    var selectorType = 0    //选择类型
        set(value) {
            field = value
        }
    /**
     * The adapter owns this list. setSelectData copies the entries into it, so later edits to the
     * caller's list do not show up until setSelectData is called again.
     */
    private val mSelectUsers: MutableList<DbGroupMemberInfo> = ArrayList()  //选择的集合
    /**
     * Clearing first means each call replaces the selection instead of adding to it. An empty list
     * makes every row show the unchecked icon.
     */
    fun setSelectData(list:List<DbGroupMemberInfo>){
        mSelectUsers.clear()
        mSelectUsers.addAll(list)
    }

    override fun convert(holder: BaseViewHolder, item: DbGroupMemberInfo) {
        val ivAvatar: RoundedImageView = holder.getView(R.id.rivAvatar)
        HiGlide.getInstance().displayAvatar(ivAvatar, item.avatar)
        // The remark wins over the nickname. If remarks is null or empty, for example, the
        // nickname is shown.
        if(!TextUtils.isEmpty(item.remarks)){
            holder.setText(R.id.tvName, item.remarks)
        }else {
            holder.setText(R.id.tvName, item.nickname)
        }
        // Uses the same role-to-border mapping as the grid adapter, without the add and delete
        // entries.
        when(item.roles){
            2, 3 -> {
                ivAvatar.borderColor= UITools.getColor(R.color.color_admin)
            }
            8 -> {
                ivAvatar.borderColor= UITools.getColor(R.color.color_owner)
            }
            else ->{
                ivAvatar.borderColor= UITools.getColor(R.color.fragment_bg)
            }
        }
        holder.setImageResource(R.id.ivIdentity, HiAllUtils.getGroupRolesIcon(item.roles))

        // 选择模式下显示勾选框
        when(selectorType){
            // Each bind in these modes makes ivSelect visible. It then picks the checked or
            // unchecked icon by searching mSelectUsers with contains, which relies on
            // DbGroupMemberInfo's equals.
            3, 1, 2 -> {
                HLog.i("群成员列表  adapter  选择类型 : $selectorType     数据大小："+mSelectUsers.size)
                holder.getView<AppCompatImageView>(R.id.ivSelect).visibility = View.VISIBLE
                if (mSelectUsers.contains(item)) {
                    holder.getView<AppCompatImageView>(R.id.ivSelect)
                        .setImageResource(R.mipmap.ic_check_accent_select)
                } else {
                    holder.getView<AppCompatImageView>(R.id.ivSelect)
                        .setImageResource(R.mipmap.ic_check_accent_normal)
                }
            }
        }
    }
}
