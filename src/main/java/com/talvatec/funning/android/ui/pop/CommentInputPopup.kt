/*
 * A bottom popup holds a text field and a send button for writing a comment. The caller stores a
 * position, type and comment id with setCommentInfo and registers a send listener. When send is
 * tapped with non-empty text, those stored values are passed back along with the text, then the
 * field is cleared and the popup closes. The stored values are read at tap time, so the two
 * setters can be called in either order.
 */
package com.talvatec.funning.android.ui.pop

import android.content.Context
import android.view.Gravity
import androidx.appcompat.widget.AppCompatEditText
import androidx.appcompat.widget.AppCompatTextView
import com.talvatec.funning.android.R
import com.talvatec.funning.android.base.HiBasePopup

class CommentInputPopup(context: Context) : HiBasePopup(context) {
    private var mEtText: AppCompatEditText
    private var mTvSend: AppCompatTextView
    private var mCommentId: String = ""
    private var mCommentType: Int = 0
    private var mPosition = 0

    init {
        mEtText = contentView.findViewById(R.id.etText)
        mTvSend = contentView.findViewById(R.id.tvSend)
        this.setBackground(null)
        // keep the input anchored to the edit text while the keyboard is shown
        setAdjustInputMethod(true).setAutoShowInputMethod(mEtText, true)
            .setAdjustInputMode(
                R.id.etText,
                655360
            )
        setPopupGravity(Gravity.BOTTOM)
    }

    /**
     * The values are not interpreted here. They are only echoed back to the send listener.
     */
    fun setCommentInfo(
        parentPosition: Int,
        type: Int,
        commentId: String
    ): CommentInputPopup {
        mCommentType = type
        mCommentId = commentId
        mPosition = parentPosition
        return this
    }

    fun setEtHint(hint: String): CommentInputPopup {
        mEtText.hint = hint
        return this
    }

    /**
     * Each call replaces the send button's click handler, so only the last listener receives text.
     */
    fun setOnSendTextListener(listener: OnSendTextListener): CommentInputPopup {
        mTvSend.setOnClickListener {
            // Only a truly empty field is ignored. Text made only of spaces is not empty and is
            // still sent.
            if (mEtText.text.toString().isEmpty()) {
                return@setOnClickListener
            }
            listener.onSendText(
                mPosition,
                mCommentType,
                mCommentId,
                mEtText.text.toString()
            )
            // The field is cleared so that reshowing the same instance starts empty.
            mEtText.setText(null)
            dismiss()
        }
        return this
    }

    override fun setLayoutResId(): Int {
        return R.layout.dialog_comment_input
    }

    interface OnSendTextListener {
        fun onSendText(position: Int, type: Int, commentId: String, text: String)
    }
}
