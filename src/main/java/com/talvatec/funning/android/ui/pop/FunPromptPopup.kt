/*
 * Shows a centered confirmation dialog with a message, an optional title, a cancel button and a
 * post button, set up by chaining setters after construction. The init block looks up the views
 * and wires the cancel button once. setCancelListener only stores the callback that this handler
 * reads, while each setPostListener call puts a new handler on the post button. Both buttons run
 * the caller's listener first and then dismiss the popup, so callers don't close it themselves.
 * Every setter returns the popup so a chain can end in showPopupWindow.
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

class FunPromptPopup(context: Context) : HiBasePopup(context) {

    private var mTvTitle: AppCompatTextView
    private var mTvMessage: AppCompatTextView
    private var mBtnCancel: AppCompatButton
    private var mBtnPost: AppCompatTextView

    /**
     * Read when the cancel button is tapped, so it can be set at any time after construction;
     * while null, the button only dismisses.
     */
    private var mCancelListener: View.OnClickListener? = null

    init {
        setPopupGravity(Gravity.CENTER)
        // Width is 80% of the screen width, truncated to an Int: a width of 1080 gives 864.
        setWidth((UITools.getScreenWidth() * 0.8).toInt())
        mTvTitle = findViewById(R.id.tvTitle)
        mTvMessage = findViewById(R.id.tvMessage)
        mBtnCancel = findViewById(R.id.btnCancel)
        mBtnPost = findViewById(R.id.btnPost)

        mBtnCancel.setOnClickListener { view: View ->
            mCancelListener?.onClick(view)
            dismiss()
        }
    }

    fun setTitle(title: String): FunPromptPopup {
        // setTitle is the only code here that sets the title's visibility.
        mTvTitle.visibility = View.VISIBLE
        mTvTitle.text = title
        return this
    }

    fun setMessage(message: String): FunPromptPopup {
        mTvMessage.text = message
        return this
    }

    fun setPostListener(text: String, listener: View.OnClickListener): FunPromptPopup {
        mBtnPost.text = text
        // Calling this again replaces the previous post handler rather than adding a second one.
        mBtnPost.setOnClickListener { view: View ->
            listener.onClick(view)
            dismiss()
        }
        return this
    }

    fun setPostListener(text: String, @ColorRes colorResId: Int, listener: View.OnClickListener): FunPromptPopup {
        // Same as the two-argument overload, plus the color resource is resolved through the
        // popup's context and applied to the post text.
        mBtnPost.setTextColor(ContextCompat.getColor(context, colorResId))
        mBtnPost.text = text
        mBtnPost.setOnClickListener { view: View ->
            listener.onClick(view)
            dismiss()
        }
        return this
    }

    fun setCancelListener(text: String, listener: View.OnClickListener): FunPromptPopup {
        mBtnCancel.text = text
        mCancelListener = listener
        return this
    }

    override fun setLayoutResId(): Int = R.layout.pop_prompt_fun
}
