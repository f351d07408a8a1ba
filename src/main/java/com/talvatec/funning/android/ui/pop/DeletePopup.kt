/*
 * A centered popup uses the pop_delete layout and is sized to a fixed fraction of the screen
 * width.
 */
package com.talvatec.funning.android.ui.pop

import android.content.Context
import android.view.Gravity
import com.talvatec.funning.android.R
import com.talvatec.funning.android.base.HiBasePopup
import com.talvatec.funning.android.utils.UITools

class DeletePopup(context: Context) : HiBasePopup(context) {
    init {
        setPopupGravity(Gravity.CENTER)
        // The width is truncated, so a 1080 px screen gives 777 px.
        setWidth((UITools.getScreenWidth() * 0.72).toInt())
    }

    override fun setLayoutResId(): Int {
        return R.layout.pop_delete
    }
}
