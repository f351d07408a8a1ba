package com.talvatec.funning.android.ui.fragment.adapter

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.netease.nimlib.sdk.NIMSDK
import com.netease.nimlib.sdk.RequestCallback
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum
import com.netease.nimlib.sdk.msg.model.RecentContact
import com.netease.nimlib.sdk.uinfo.model.NimUserInfo
import com.talvatec.funning.android.R
import com.talvatec.funning.android.db.manager.DbFriendManager
import com.talvatec.funning.android.glide.HiGlide
import com.talvatec.funning.android.nim.NimMsgManager
import com.talvatec.funning.android.utils.ChatTimeUtils
import com.talvatec.funning.android.utils.HiAllUtils

/**
 * A recent session: avatar, name (friend remark, else the IM profile or team name), last message and unread count.
 */
class SessionAdapter : BaseQuickAdapter<RecentContact, BaseViewHolder>(R.layout.item_session) {

    companion object {
        const val NOTICE_ACCOUNT = "1001012"
        const val PAYMENT_ACCOUNT = "1001099"
    }

    override fun convert(holder: BaseViewHolder, item: RecentContact) {
        val ivAvatar = holder.getView<ImageView>(R.id.ivAvatar)
        holder.setText(R.id.tvName, sessionName(item))
        if (item.sessionType == SessionTypeEnum.Team) {
            NIMSDK.getTeamService().queryTeamBlock(item.contactId)?.let { HiGlide.getInstance().displayAvatar(ivAvatar, it.icon) }
        } else {
            val friend = DbFriendManager.getInstance().queryFriendInfoBlock(item.contactId)
            val avatar = friend?.avatar ?: NIMSDK.getUserService().getUserInfo(item.contactId)?.avatar
            avatar?.let { HiGlide.getInstance().displayAvatar(ivAvatar, it) }
        }
        val last = NIMSDK.getMsgService().queryLastMessage(item.contactId, item.sessionType)
        holder.setText(R.id.tvMsg, last?.let { NimMsgManager.getInstance().getShowMsgText(it) }.orEmpty().ifEmpty { item.content ?: "" })
        holder.setText(R.id.tvTime, ChatTimeUtils.formatMsgTime(item.time))
        val tvUnread = holder.getView<TextView>(R.id.tvCount)
        tvUnread.visibility = if (item.unreadCount > 0) View.VISIBLE else View.GONE
        tvUnread.text = if (item.unreadCount > 99) "99+" else item.unreadCount.toString()
    }

    private fun sessionName(item: RecentContact): String = when {
        item.contactId == NOTICE_ACCOUNT -> context.getString(R.string.notice_message)
        item.contactId == PAYMENT_ACCOUNT -> context.getString(R.string.payment_assistant)
        item.sessionType == SessionTypeEnum.Team ->
            NIMSDK.getTeamService().queryTeamBlock(item.contactId)?.name ?: item.contactId
        else -> DbFriendManager.getInstance().queryFriendInfoBlock(item.contactId)?.let { HiAllUtils.getFriendName(it) }
            ?: NIMSDK.getUserService().getUserInfo(item.contactId)?.name ?: fetchUser(item.contactId)
    }

    /** Not a friend and not yet known to the IM SDK: fetches the profile, then binds the row again. */
    private fun fetchUser(account: String): String {
        NIMSDK.getUserService().fetchUserInfo(listOf(account)).setCallback(object : RequestCallback<List<NimUserInfo>> {
            override fun onSuccess(param: List<NimUserInfo>?) {
                if (!param.isNullOrEmpty()) notifyDataSetChanged()
            }

            override fun onFailed(code: Int) {}

            override fun onException(exception: Throwable?) {}
        })
        return account
    }
}
