/*
 * Shows a short, centered toast from the view_tips_toast layout, with an icon set by whichever
 * show method is called and the caller's message. Every show call builds a new Toast and view in
 * customToast and stores them in the fields, replacing earlier ones, so cancel only reaches the
 * most recent toast.
 */
package com.talvatec.funning.android.utils

import android.content.Context
import android.view.Gravity
import android.view.LayoutInflater
import android.widget.Toast
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import com.talvatec.funning.android.R

object TipsToast {

    private var mToast: Toast? = null
    private var mIvIcon: AppCompatImageView? = null
    private var mTvMessage: AppCompatTextView? = null

    fun showSuccess(context: Context, text: String) {
        customToast(context, R.mipmap.ic_tips_toast_success, text).show()
    }

    fun showWarning(context: Context, text: String) {
        customToast(context, R.mipmap.ic_tips_toast_error, text).show()
    }

    fun showInfo(context: Context, text: String) {
        customToast(context, R.mipmap.ic_tips_toast_info, text).show()
    }

    private fun customToast(
        context: Context,
        iconResId: Int,
        msg: String
    ): Toast {
        // The application context is used here and for inflation, so the toast and views kept in
        // these fields reference no Activity.
        mToast = Toast(context.applicationContext).also {
            it.setGravity(Gravity.CENTER, 0, 0)
            it.duration = Toast.LENGTH_SHORT
        }

        val view = LayoutInflater.from(context.applicationContext).inflate(R.layout.view_tips_toast, null)
        mTvMessage = view.findViewById(R.id.tvMsg)
        mIvIcon = view.findViewById(R.id.ivIcon)

        mToast?.setView(view)
        mIvIcon?.setImageResource(iconResId)
        mTvMessage?.text = msg

        return mToast!!
    }

    /**
     * 取消显示
     */
    fun cancel() {
        // Nothing happens if no toast was built since the last cancel.
        if (null != mToast) {
            mToast!!.cancel()
            mToast = null
            mTvMessage = null
            mIvIcon = null
        }

    }
}
