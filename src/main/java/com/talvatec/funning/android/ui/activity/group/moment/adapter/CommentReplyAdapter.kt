/*
 * Binds each reply row under a comment, filling the same avatar, nickname, content and date fields
 * as a top-level comment. It works over the list that CommentListAdapter passes in.
 */
package com.talvatec.funning.android.ui.activity.group.moment.adapter

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.talvatec.funning.android.R
import com.talvatec.funning.android.beans.group.moment.MomentCommentBean
import com.talvatec.funning.android.glide.HiGlide

/**
 * 评论回复列表适配器
 */
class CommentReplyAdapter(list: MutableList<MomentCommentBean>) :
    BaseQuickAdapter<MomentCommentBean, BaseViewHolder>(R.layout.item_comment_reply_list, list) {
    override fun convert(holder: BaseViewHolder, item: MomentCommentBean) {
        HiGlide.getInstance()
            .displayAvatar(holder.getView(R.id.rivAvatar), item.userAvatar)
        holder.setText(R.id.tvNickName, item.userName) //用户昵称
        holder.setText(R.id.tvComment, item.content) //评论内容
        // An empty createStr falls back to the same placeholder text that top-level comments use.
        holder.setText(
            R.id.tvDate,
            if (item.createStr.isEmpty()) "刚刚" else item.createStr
        )
    }
}
