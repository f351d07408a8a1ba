/*
 * Binds each moment comment row with avatar, nickname, text and date, and nests a list of replies
 * inside it. For a comment with replies, each bind builds a new CommentReplyAdapter over that
 * comment's replyList. Reply taps go to the one listener registered through
 * setOnCommentReplyClickListener, which receives the comment's row position, the reply's position
 * and the reply itself.
 */
package com.talvatec.funning.android.ui.activity.group.moment.adapter

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.talvatec.funning.android.R
import com.talvatec.funning.android.beans.group.moment.MomentCommentBean
import com.talvatec.funning.android.glide.HiGlide

/**
 * 评论列表适配器
 */
class CommentListAdapter :
    BaseQuickAdapter<MomentCommentBean, BaseViewHolder>(R.layout.item_moment_comment_list) {

    /**
     * Null until setOnCommentReplyClickListener is called; reply taps made before then are dropped
     * by the ?. call.
     */
    private var mListener: OnCommentReplyClickListener? = null

    interface OnCommentReplyClickListener {
        fun onCommentReplyClick(
            parentPosition: Int,
            childPosition: Int,
            commentInfo: MomentCommentBean
        )
    }

    override fun convert(holder: BaseViewHolder, item: MomentCommentBean) {
        HiGlide.getInstance()
            .displayAvatar(holder.getView(R.id.rivAvatar), item.userAvatar)
        holder.setText(R.id.tvNickName, item.userName) //用户昵称
        holder.setText(R.id.tvComment, item.content) //评论内容
        // An empty createStr shows a fixed placeholder text instead of a blank date.
        holder.setText(
            R.id.tvDate,
            if (item.createStr.isEmpty()) "刚刚" else item.createStr
        )

        //评论回复列表
        if (item.replyList.isNotEmpty()) {
            val rvReplyList = holder.getView<RecyclerView>(R.id.rvReplyList)
            rvReplyList.layoutManager = LinearLayoutManager(context)
            val replyListAdapter =
                CommentReplyAdapter(item.replyList)
            rvReplyList.adapter = replyListAdapter
            // The comment's row position is read from holder when the tap happens, not captured at
            // bind time, so it reflects later inserts or removals above this comment.
            replyListAdapter.setOnItemClickListener { _, _, position ->
                mListener?.onCommentReplyClick(
                    holder.adapterPosition,
                    position,
                    replyListAdapter.getItem(position)
                )
            }
        } else {
            // Clearing the adapter keeps a recycled holder from still showing the replies of the
            // comment it was previously bound to.
            holder.getView<RecyclerView>(R.id.rvReplyList).adapter = null
        }
    }

    fun setOnCommentReplyClickListener(listener: OnCommentReplyClickListener) {
        mListener = listener
    }
}
