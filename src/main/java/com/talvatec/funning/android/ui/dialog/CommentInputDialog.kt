/*
 * Declares a comment input dialog that sits at the screen bottom, leaving everything else to
 * BaseDialogFragment.
 */
package com.talvatec.funning.android.ui.dialog

import android.view.Gravity
import com.talvatec.funning.android.R
import com.talvatec.funning.android.base.BaseDialogFragment

/**
 * @Description: 评论弹窗
 */
class CommentInputDialog :BaseDialogFragment() {

    init {
        setGravity(Gravity.BOTTOM)
    }

    override fun setLayoutResId(): Int = R.layout.dialog_comment_input


}
