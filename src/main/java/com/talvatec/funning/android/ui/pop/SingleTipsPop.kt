/*
 * A centered tip dialog with one button, whose text and button label are set through chained
 * setters.
 */
package com.talvatec.funning.android.ui.pop

import android.content.Context
import android.view.Gravity
import android.view.View
import androidx.appcompat.widget.AppCompatButton
import com.talvatec.funning.android.R
import com.talvatec.funning.android.base.HiBasePopup
import com.talvatec.funning.android.utils.UITools
import me.codeboy.android.aligntextview.AlignTextView

class SingleTipsPop(context: Context) : HiBasePopup(context) {

    private lateinit var mTvText : AlignTextView
    private lateinit var mBtnNext : AppCompatButton

    init {
        // 80% of the screen width; for example, a 1080 px wide screen gives 864.
        width = (UITools.screenWidth * 0.8).toInt()

        mTvText = contentView.findViewById(R.id.tvText)
        mBtnNext = contentView.findViewById(R.id.btnNext)

        popupGravity = Gravity.CENTER
    }

    fun setTipsText(text : String) : SingleTipsPop {
        this.mTvText.setText(text)
        return this
    }

    /**
     * On every click the caller's listener runs first, and the popup is dismissed after it
     * returns.
     */
    fun setPostListener(text : String,listener: View.OnClickListener) : SingleTipsPop {
        this.mBtnNext.setText(text)
        this.mBtnNext.setOnClickListener {
            listener.onClick(it)
            dismiss()
        }
        return this
    }

    override fun setLayoutResId(): Int {
        return R.layout.pop_single_tips
    }
}
