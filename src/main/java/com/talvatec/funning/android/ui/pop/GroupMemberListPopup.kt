/*
 * Bottom sheet offering invite-friend and delete-member actions plus a cancel row. Views are
 * looked up in property initializers and the cancel row is wired in init. The two action rows get
 * handlers only when setOnGroupMemberSettingListener is called, each calling the listener and then
 * dismissing. showDeleteView can only reveal the delete row and its divider; passing false leaves
 * them as the layout defines.
 */
package com.talvatec.funning.android.ui.pop

import android.content.Context
import android.view.Gravity
import android.view.View
import androidx.appcompat.widget.AppCompatTextView
import com.talvatec.funning.android.R
import com.talvatec.funning.android.base.HiBasePopup

class GroupMemberListPopup(context: Context) : HiBasePopup(context) {

    private var mTvInviteFriend: AppCompatTextView = findViewById(R.id.tvInviteFriend)
    private var mTvDelete: AppCompatTextView = findViewById(R.id.tvDelete)
    private var mLineDelete: View = findViewById(R.id.lineDelete)

    init {
        setPopupGravity(Gravity.BOTTOM)
        findViewById<AppCompatTextView>(R.id.tvCancel).setOnClickListener { dismiss() }
    }

    fun showDeleteView(isShow: Boolean): GroupMemberListPopup {
        if (isShow) {
            mTvDelete.visibility = View.VISIBLE
            mLineDelete.visibility = View.VISIBLE
        }
        return this
    }

    /**
     * Calling this again replaces both row handlers.
     */
    fun setOnGroupMemberSettingListener(listener: OnGroupMemberSettingListener): GroupMemberListPopup {
        mTvInviteFriend.setOnClickListener {
            listener.onInviteFriend()
            dismiss()
        }
        mTvDelete.setOnClickListener {
            listener.onDelete()
            dismiss()
        }
        return this
    }

    override fun setLayoutResId(): Int = R.layout.pop_group_member_list_setting

    interface OnGroupMemberSettingListener {
        /**
         * 邀请好友
         */
        fun onInviteFriend()

        /**
         * 删除成员
         */
        fun onDelete()
    }
}
