/*
 * Gives a session screen a two-item menu whose click handlers the caller supplies through chained
 * setters. Each wrapped handler calls the caller's listener first and then dismisses the popup.
 */
package com.talvatec.funning.android.ui.pop

import android.content.Context
import android.view.View
import androidx.appcompat.widget.AppCompatTextView
import com.talvatec.funning.android.R
import com.talvatec.funning.android.base.HiBasePopup

/**
 * 会话内更多信息弹出框
 */
class SessionMorePopup(context: Context) : HiBasePopup(context) {

    override fun setLayoutResId(): Int {
        return R.layout.popup_session_more
    }

    /**
     * Resolved from contentView while the object is being constructed.
     */
    private val mTvOneKeyClear: AppCompatTextView = contentView.findViewById(R.id.tvOneKeyClear)
    private val mTvIgnoreUnread: AppCompatTextView = contentView.findViewById(R.id.tvIgnoreUnread)

    /**
     * Calling this again replaces the earlier handler, since a view keeps only one click listener.
     */
    fun setOnClearListener(listener: View.OnClickListener): SessionMorePopup {
        mTvOneKeyClear.setOnClickListener {
            listener.onClick(it)
            dismiss()
        }
        return this
    }

    fun setOnIgnoreUnreadListener(listener: View.OnClickListener): SessionMorePopup {
        mTvIgnoreUnread.setOnClickListener {
            listener.onClick(it)
            dismiss()
        }
        return this
    }
}
