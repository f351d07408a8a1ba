/*
 * Wraps a non-cancelable Android Dialog that shows a loading hint. It creates the dialog on the
 * first show and reuses it until cancel discards it. Each show restarts a 30-second timer on a
 * Handler whose callback makes the dialog cancelable; dismiss and cancel remove any pending timer.
 */
package com.talvatec.funning.android.ui.dialog

import android.app.Dialog
import android.content.Context
import android.os.Handler
import android.view.LayoutInflater
import android.view.View
import androidx.annotation.StringRes
import androidx.appcompat.widget.AppCompatTextView
import com.talvatec.funning.android.R
import java.lang.ref.WeakReference

class LoadingDialog @JvmOverloads constructor(val context: Context, private val themId: Int = R.style.LoadingDialog) {


    private val mContext: WeakReference<Context> = WeakReference(context)
    private var mLoadingDialog: Dialog? = null
    private var mTvLoadingHint: AppCompatTextView? = null
    /**
     * The default hint is loading_x formatted with the loading string; setHintText replaces it,
     * and show writes it into an existing dialog's text view.
     */
    private var mHintMsg = context.getString(R.string.loading_x, context.getString(R.string.loading))



    companion object {
        // This message code marks the timeout, so removeMessages clears only that pending message.
        const val CANCEL_WHAT = 10012
    }


    // 设置提示信息
    fun setHintText(msg: String): LoadingDialog {
        mHintMsg = context.getString(R.string.loading_x, msg)
        return this
    }

    fun setHintText(@StringRes msgResId: Int): LoadingDialog {
        mHintMsg = context.getString(R.string.loading_x, context.getString(msgResId))
        return this
    }


    private fun contentView(): View {
        if (isContextNotExist()) {
            throw NullPointerException("Context is null...")
        }
        return LayoutInflater.from(mContext.get()).inflate(R.layout.dialog_loading, null)

    }


    /**
     * 创建Dialog
     */
    private fun createDialog(): Dialog {
        // The !! throws if the weakly held context has been collected; contentView checks the same
        // case and throws its own NullPointerException.
        mLoadingDialog = Dialog(mContext.get()!!, themId)
        val view = contentView()
        mTvLoadingHint = view.findViewById(R.id.tvText)
        mTvLoadingHint?.text = mHintMsg//设置提示信息
        mLoadingDialog?.let {
            it.setCancelable(false)
            it.setCanceledOnTouchOutside(false)
            it.setContentView(view)
        }
        return mLoadingDialog!!
    }

    /**
     * 显示dialog
     */
    fun show() {
        // Removing the message before scheduling it again makes repeated show calls restart the
        // timer instead of stacking several timeouts.
        handle.removeMessages(CANCEL_WHAT)
        mLoadingDialog?.let {
            mTvLoadingHint?.text = mHintMsg//设置提示信息
            // The dialog is reset to non-cancelable because an earlier timeout may have made the
            // reused dialog cancelable.
            it.setCancelable(false)
            if (!it.isShowing) {
                it.show()
            }
        } ?: createDialog().show()

        // 30 * 1000 = 30000 ms, so the dialog becomes cancelable 30 seconds after the latest show.
        handle.sendEmptyMessageDelayed(CANCEL_WHAT, 30 * 1000)//超时后允许取消
    }


    fun cancel() {
        handle.removeMessages(CANCEL_WHAT)
        mLoadingDialog?.let {
            it.cancel()
            // Clearing the field makes the next show build a new dialog, while dismiss keeps the
            // old one for reuse.
            mLoadingDialog = null
        }
    }


    /**
     * 隐藏dialog
     */
    fun dismiss() {
        handle.removeMessages(CANCEL_WHAT)
        mLoadingDialog?.let {
            if (it.isShowing) {
                it.dismiss()
            }
        }
    }


    // 判断是否存在上下文
    private fun isContextNotExist(): Boolean {
        return mContext.get() == null
    }

    /**
     * Any message makes the dialog cancelable; returning false lets the Handler go on to its own
     * handleMessage. Without a Looper argument, the Handler binds to the thread that created this
     * object.
     */
    private val handle: Handler = Handler(Handler.Callback { _ ->
        mLoadingDialog?.setCancelable(true)
        false
    })


}
