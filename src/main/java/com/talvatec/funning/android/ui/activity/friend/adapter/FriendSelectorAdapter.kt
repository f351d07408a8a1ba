/*
 * Binds the rows of a friend picker, showing each friend's display name and avatar and, depending
 * on optType, a selection marker. The caller owns the selection list and the member id list and
 * pushes them in. Rows read both during convert, so a change only shows after the affected rows
 * are rebound.
 */
package com.talvatec.funning.android.ui.activity.friend.adapter

import android.text.TextUtils
import android.view.View
import androidx.appcompat.widget.AppCompatImageView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.makeramen.roundedimageview.RoundedImageView
import com.talvatec.funning.android.R
import com.talvatec.funning.android.db.model.DbFriendInfo
import com.talvatec.funning.android.glide.HiGlide
import com.talvatec.funning.android.utils.UITools

/**
 * 好友选择 适配器
 */
class FriendSelectorAdapter(list: MutableList<DbFriendInfo>) :
    BaseQuickAdapter<DbFriendInfo, BaseViewHolder>(R.layout.item_friend_selector_rv, list) {

    var optType: Int = 0

    private val mSelectData = ArrayList<DbFriendInfo>()

    var memberIdList: ArrayList<String> = ArrayList();

    /**
     * 设置选择的数组 数据
     */
    fun setSelectData(list: MutableList<DbFriendInfo>, position: Int) {
        // Replaces the whole selection but refreshes only the given row, so callers pass the
        // position of the row whose state changed.
        mSelectData.clear()
        mSelectData.addAll(list)
        notifyItemChanged(position)
    }

    override fun convert(holder: BaseViewHolder, item: DbFriendInfo) {
        // A non-empty remark wins over the nickname; for example, remarks null with nickname Ann
        // shows Ann.
        holder.setText(R.id.tvName, if (!TextUtils.isEmpty(item.remarks)) item.remarks else item.nickname)
        val ivAvatar = holder.getView<RoundedImageView>(R.id.ivAvatar)
        HiGlide.getInstance().displayAvatar(ivAvatar, item.avatar)

        // 选择
        val ivSelect = holder.getView<AppCompatImageView>(R.id.ivSelect)

        when (optType) {
            1 -> {
                ivSelect.visibility = View.VISIBLE
                ivSelect.isSelected = mSelectData.contains(item)
            }
            3 -> {
                ivSelect.visibility = View.VISIBLE
                // Users already in memberIdList get a greyed name and a disabled, unselected
                // marker, so they cannot be picked again; every other row shows its current
                // selection state.
                if (memberIdList.contains(item.userId)) {
                    holder.setTextColor(R.id.tvName, UITools.getColor(R.color.text_color_888888))
                    ivSelect.isEnabled = false
                    ivSelect.isSelected = false
                } else {
                    holder.setTextColor(R.id.tvName, UITools.getColor(R.color.text_color_DDDDDD))
                    ivSelect.isEnabled = true
                    ivSelect.isSelected = mSelectData.contains(item)
                }
            }
            else -> {
                ivSelect.visibility = View.GONE
            }
        }
    }

}
