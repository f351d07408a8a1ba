/*
 * Binds recent conversations to rows that show a name and an avatar, copying the shown name into
 * the nickname view's tag and the avatar URL into the avatar view's tag. Group rows come from the
 * team service's blocking query. One-to-one rows try the local friend table first, then the SDK's
 * cached user info, and finally an asynchronous server fetch. A second tag on the nickname view,
 * keyed by that view's own ID, holds the user the row is bound to, so a late reply cannot
 * overwrite a row that has since been reused.
 */
package com.talvatec.funning.android.ui.activity.forward.adapter

import androidx.appcompat.widget.AppCompatTextView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.makeramen.roundedimageview.RoundedImageView
import com.netease.nimlib.sdk.NIMSDK
import com.netease.nimlib.sdk.RequestCallback
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum
import com.netease.nimlib.sdk.msg.model.RecentContact
import com.netease.nimlib.sdk.uinfo.model.NimUserInfo
import com.talvatec.funning.android.R
import com.talvatec.funning.android.db.manager.DbFriendManager
import com.talvatec.funning.android.glide.HiGlide
import com.talvatec.funning.android.utils.HLog
import com.talvatec.funning.android.utils.HiAllUtils
import com.talvatec.funning.android.utils.Lists

/**
 * 描  述：是全部会话适配器
 */
class ForwardSessionAdapter : BaseQuickAdapter<RecentContact, BaseViewHolder>(R.layout.item_forward_session_rv) {

    override fun convert(holder: BaseViewHolder, item: RecentContact) {

        val ivAvatar = holder.getView<RoundedImageView>(R.id.iv_avatar)
        val tvNickname = holder.getView<AppCompatTextView>(R.id.tv_nickname)

        if (item.sessionType == SessionTypeEnum.P2P) {
            val contactId = item.contactId //获取最近会话用户的ID
            setP2PUserInfo(contactId, ivAvatar, tvNickname)
        } else if (item.sessionType == SessionTypeEnum.Team) {
            // Clearing the binding key stops a pending one-to-one fetch, started earlier for this
            // reused row, from replacing the group's name and avatar.
            tvNickname.setTag(R.id.tv_nickname, null)
            val team = NIMSDK.getTeamService().queryTeamBlock(item.contactId)
            if (team != null) {
                tvNickname.text = team.name
                tvNickname.tag = team.name
                ivAvatar.tag = team.icon
                HiGlide.getInstance().displayAvatar(ivAvatar, team.icon)
            } else {
                clearRow(ivAvatar, tvNickname)
            }
        }
    }

    /** Empties a reused row: no name, the default avatar, and no tags for the forward. */
    private fun clearRow(ivAvatar: RoundedImageView, tvNickname: AppCompatTextView) {
        tvNickname.text = ""
        tvNickname.tag = null
        ivAvatar.tag = null
        HiGlide.getInstance().displayAvatar(ivAvatar, "")
    }

    private fun setP2PUserInfo(userId: String, ivAvatar: RoundedImageView, tvNickname: AppCompatTextView) {
        // Marks the row as bound to this user; the fetch callback checks this key before it writes
        // anything.
        tvNickname.setTag(R.id.tv_nickname, userId)
        val friendInfo = DbFriendManager.getInstance().queryFriendInfoBlock(userId)
        if (friendInfo != null) {
            // The friend's display name is computed once for the text and again for the tag, so
            // both end up holding the same value.
            tvNickname.text = HiAllUtils.getFriendName(friendInfo)
            tvNickname.tag = HiAllUtils.getFriendName(friendInfo)
            HiGlide.getInstance().displayAvatar(ivAvatar, friendInfo.avatar)
            ivAvatar.tag = friendInfo.avatar
        } else {
            HLog.i("会话列表  单聊  用户信息  数据为空")
            //如果自己好友表里没数据，就去云信的SDK缓存里去数据
            val userInfo: NimUserInfo? = NIMSDK.getUserService().getUserInfo(userId)
            if (userInfo != null) {
                tvNickname.text = userInfo.name
                tvNickname.tag = userInfo.name
                HiGlide.getInstance().displayAvatar(ivAvatar, userInfo.avatar)
                ivAvatar.tag = userInfo.avatar
            } else {
                //如果云信的SDK缓存里也没数据，就去服务器上拉取
                // A reused row drops the previous contact until the reply comes.
                clearRow(ivAvatar, tvNickname)
                // The request returns at once, and the reply arrives later in the callback,
                // possibly after the row has scrolled away and been rebound.
                val fetchUserInfo = NIMSDK.getUserService().fetchUserInfo(arrayListOf(userId))
                fetchUserInfo.setCallback(object : RequestCallback<List<NimUserInfo>> {
                    override fun onSuccess(param: List<NimUserInfo>) {
                        // Only the first user in the reply is used, and only if the row still
                        // carries this user's binding key.
                        if (Lists.notEmpty(param) && tvNickname.getTag(R.id.tv_nickname) == userId) {
                            val info = param[0]
                            tvNickname.text = info.name
                            tvNickname.tag = info.name
                            HiGlide.getInstance().displayAvatar(ivAvatar, info.avatar)
                            ivAvatar.tag = info.avatar
                        }
                    }

                    // On failure or exception the row stays cleared, with no name and the default
                    // avatar.
                    override fun onFailed(code: Int) {

                    }

                    override fun onException(exception: Throwable?) {

                    }

                })
            }
        }
    }
}
