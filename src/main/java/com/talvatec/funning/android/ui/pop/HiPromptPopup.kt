/*
 * Shows a centred two-button prompt with a title, a message, a cancel button and a confirm button,
 * all looked up once from the layout in init. Callers chain the setters, because each returns the
 * same instance, and then show the popup. Either button runs the caller's listener first and then
 * calls dismiss(), so the listener runs while the popup is still open.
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

class HiPromptPopup(context: Context) : HiBasePopup(context) {
    /**
     * Nullable so the cancel button still dismisses when setCancelListener was never called; the
     * handler in init reads this field at click time, so a listener set later still takes effect.
     */
    private var mCancelListener: View.OnClickListener? = null
    private val mTvTitle: AppCompatTextView
    private val mTvMessage: AlignTextView
    private val mBtnCancel: AppCompatButton
    private val mBtnPost: AppCompatButton

    init {
        setPopupGravity(Gravity.CENTER)
        // Width is 76% of the screen width, truncated: a 1080-pixel screen gives 820.
        setWidth((UITools.getScreenWidth() * 0.76).toInt())
        mTvTitle = contentView.findViewById(R.id.tvTitle)
        mTvMessage = contentView.findViewById(R.id.tvMessage)
        mBtnCancel = contentView.findViewById(R.id.btnCancel)
        mBtnPost = contentView.findViewById(R.id.btnPost)
        mBtnCancel.setOnClickListener { view: View? ->
            mCancelListener?.onClick(view)
            dismiss()
        }
    }

    fun setCancelListener(text: String, listener: View.OnClickListener): HiPromptPopup {
        mBtnCancel.text = text
        mCancelListener = listener
        return this
    }

    fun setTitle(): HiPromptPopup {
        // The title is made visible here, so any visibility the layout gives it is overridden once
        // either setTitle overload is called.
        mTvTitle.visibility = View.VISIBLE
        mTvTitle.text = context.getString(R.string.tips_prompt)
        return this
    }

    fun setTitle(title: String): HiPromptPopup {
        mTvTitle.visibility = View.VISIBLE
        mTvTitle.text = title
        return this
    }

    fun setMessage(message: String): HiPromptPopup {
        mTvMessage.text = message
        return this
    }

    fun setPostListener(listener: View.OnClickListener): HiPromptPopup {
        // Each setPostListener overload installs a new click handler and replaces any earlier one;
        // they differ only in whether they also set the button text or text colour.
        mBtnPost.setOnClickListener { view: View ->
            listener.onClick(view)
            dismiss()
        }
        return this
    }

    fun setPostListener(text: String, listener: View.OnClickListener): HiPromptPopup {
        mBtnPost.text = text
        mBtnPost.setOnClickListener { view: View ->
            listener.onClick(view)
            dismiss()
        }
        return this
    }

    fun setPostListener(
        @ColorRes colorResId: Int,
        listener: View.OnClickListener
    ): HiPromptPopup {
        mBtnPost.setTextColor(ContextCompat.getColor(context, colorResId))
        mBtnPost.setOnClickListener { view: View ->
            listener.onClick(view)
            dismiss()
        }
        return this
    }

    fun setPostListener(
        text: String,
        colorResId: Int,
        listener: View.OnClickListener
    ): HiPromptPopup {
        mBtnPost.setTextColor(ContextCompat.getColor(context, colorResId))
        mBtnPost.text = text
        mBtnPost.setOnClickListener { view: View ->
            listener.onClick(view)
            dismiss()
        }
        return this
    }

    override fun setLayoutResId(): Int {
        return R.layout.pop_prompt_hi
    }
}
