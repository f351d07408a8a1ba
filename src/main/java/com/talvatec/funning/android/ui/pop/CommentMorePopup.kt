/*
 * A bottom action sheet shows one comment's text with reply, shield, delete and cancel actions.
 * The caller fills it through chained setters: comment data and list positions, reply type, which
 * optional actions are visible, and a click listener. Each action passes the stored positions,
 * reply type and comment bean to the listener, then dismisses. setCommentInfo must be called
 * before any action is tapped, because the bean is read with !! and a null bean throws
 * NullPointerException.
 */
package com.talvatec.funning.android.ui.pop

import android.content.Context
import android.view.Gravity
import android.view.View
import androidx.appcompat.widget.AppCompatTextView
import com.talvatec.funning.android.R
import com.talvatec.funning.android.base.HiBasePopup
import com.talvatec.funning.android.beans.group.moment.MomentCommentBean

class CommentMorePopup(context: Context) : HiBasePopup(context) {
    private var mCommentInfo: MomentCommentBean? = null
    /**
     * The reply type is passed through to every callback unchanged and is 0 unless set.
     */
    private var mReplyType = 0
    /**
     * Property initializers run before the init block, in declaration order, so contentView is
     * already used here.
     */
    private val mTvText = contentView.findViewById<View>(R.id.tvText) as AppCompatTextView
    private val mTvReply = contentView.findViewById<View>(R.id.tvReply) as AppCompatTextView
    private val mTvShield = contentView.findViewById<View>(R.id.tvShield) as AppCompatTextView
    private val mTvDelete = contentView.findViewById<View>(R.id.tvDelete) as AppCompatTextView
    private val mLineShield = contentView.findViewById<View>(R.id.lineShield)
    private val mLineDelete = contentView.findViewById<View>(R.id.lineDelete)
    /**
     * These stay at -1 until setCommentInfo is called.
     */
    private var mParentPosition = -1
    private var mChildPosition = -1

    init {
        setPopupGravity(Gravity.BOTTOM)
        val tvCancel =
            contentView.findViewById<View>(R.id.tvCancel) as AppCompatTextView
        tvCancel.setOnClickListener { dismiss() }
    }

    fun setReplyType(replyType: Int): CommentMorePopup {
        mReplyType = replyType
        return this
    }

    /**
     * The action and its divider line are shown or hidden together so that no stray separator is
     * left.
     */
    fun showShield(isShow: Boolean): CommentMorePopup {
        mTvShield.visibility = if (isShow) View.VISIBLE else View.GONE
        mLineShield.visibility = if (isShow) View.VISIBLE else View.GONE
        return this
    }

    fun showDelete(isShow: Boolean): CommentMorePopup {
        mTvDelete.visibility = if (isShow) View.VISIBLE else View.GONE
        mLineDelete.visibility = if (isShow) View.VISIBLE else View.GONE
        return this
    }

    fun setCommentInfo(
        parentPosition: Int,
        childPosition: Int,
        bean: MomentCommentBean
    ): CommentMorePopup {
        mTvText.text = bean.content
        mParentPosition = parentPosition
        mChildPosition = childPosition
        mCommentInfo = bean
        return this
    }

    /**
     * Tapping reply, shield or delete calls the matching callback first and then closes the sheet.
     * Calling this again replaces all three handlers.
     */
    fun setOnCommentClickListener(listener: OnCommentClickListener): CommentMorePopup {
        mTvReply.setOnClickListener {
            listener.onReply(
                mParentPosition,
                mChildPosition,
                mReplyType,
                mCommentInfo!!
            )
            dismiss()
        }
        mTvShield.setOnClickListener {
            listener.onShield(
                mParentPosition,
                mChildPosition,
                mReplyType,
                mCommentInfo!!
            )
            dismiss()
        }
        mTvDelete.setOnClickListener {
            listener.onDelete(
                mParentPosition,
                mChildPosition,
                mReplyType,
                mCommentInfo!!
            )
            dismiss()
        }
        return this
    }

    override fun setLayoutResId(): Int {
        return R.layout.pop_comment_more
    }

    /**
     * All three callbacks receive the same four values, so the receiver can tell the comment apart
     * by its parent and child positions.
     */
    interface OnCommentClickListener {
        fun onReply(
            parentPosition: Int,
            childPosition: Int,
            replyType: Int,
            bean: MomentCommentBean
        )

        fun onShield(
            parentPosition: Int,
            childPosition: Int,
            replyType: Int,
            bean: MomentCommentBean
        )

        fun onDelete(
            parentPosition: Int,
            childPosition: Int,
            replyType: Int,
            bean: MomentCommentBean
        )
    }
}
