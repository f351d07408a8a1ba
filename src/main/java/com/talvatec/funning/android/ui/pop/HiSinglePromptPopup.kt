/*
 * Shows a centred single-button prompt with a title, a message and one confirm button, found once
 * from its own layout in init. Setters return the same instance for chaining, and the button
 * handler runs the caller's listener before calling dismiss().
 */
package com.talvatec.funning.android.ui.pop

import android.content.Context
import android.view.Gravity
import android.view.View
import androidx.annotation.ColorRes
import androidx.appcompat.widget.AppCompatButton
import androidx.appcompat.widget.AppCompatTextView
import androidx.core.content.ContextCompat
import com.talvatec.funning.android.R
import com.talvatec.funning.android.base.HiBasePopup
import com.talvatec.funning.android.utils.UITools
import me.codeboy.android.aligntextview.AlignTextView

class HiSinglePromptPopup(context: Context) : HiBasePopup(context) {
    private var mCancelListener: View.OnClickListener? = null
    private val mTvTitle: AppCompatTextView
    private val mTvMessage: AlignTextView
    private val mBtnPost: AppCompatButton

    init {
        setPopupGravity(Gravity.CENTER)
        // Same 76% width as the two-button prompt: a 720-pixel screen gives 547.2, truncated to
        // 547.
        setWidth((UITools.getScreenWidth() * 0.76).toInt())
        mTvTitle = contentView.findViewById(R.id.tvTitle)
        mTvMessage = contentView.findViewById(R.id.tvMessage)
        mBtnPost = contentView.findViewById(R.id.btnPost)
    }

    fun setTitle(title: String): HiSinglePromptPopup {
        mTvTitle.visibility = View.VISIBLE
        mTvTitle.text = title
        return this
    }

    fun setMessage(message: String): HiSinglePromptPopup {
        mTvMessage.text = message
        return this
    }

    /**
     * Until one of these overloads is called, this class sets no click handler on the button; a
     * second call replaces the first handler.
     */
    fun setPostListener(text: String, listener: View.OnClickListener): HiSinglePromptPopup {
        mBtnPost.text = text
        mBtnPost.setOnClickListener { view: View ->
            listener.onClick(view)
            dismiss()
        }
        return this
    }

    fun setPostListener(
        text: String,
        @ColorRes colorResId: Int,
        listener: View.OnClickListener
    ): HiSinglePromptPopup {
        // colorResId is a colour resource id, resolved against the popup's context before it is
        // applied.
        mBtnPost.setTextColor(ContextCompat.getColor(context, colorResId))
        mBtnPost.text = text
        mBtnPost.setOnClickListener { view: View ->
            listener.onClick(view)
            dismiss()
        }
        return this
    }

    override fun setLayoutResId(): Int {
        return R.layout.pop_hi_single_prompt
    }
}
