/*
 * Builds a centred menu for a long-pressed image with a save entry and an optional QR-code parse
 * entry. Each setter wires one entry so that its listener runs and the popup then dismisses, and
 * each returns the same instance for chaining.
 */
package com.talvatec.funning.android.ui.pop

import android.content.Context
import android.view.Gravity
import android.view.View
import androidx.appcompat.widget.AppCompatTextView
import com.talvatec.funning.android.R
import com.talvatec.funning.android.base.HiBasePopup
import com.talvatec.funning.android.utils.UITools

class ImageLongPressPopup(context: Context) : HiBasePopup(context) {
    init {
        // 70% of the screen width, so a 1080-pixel screen gives 756.
        setWidth((UITools.getScreenWidth() * 0.7).toInt())
        setPopupGravity(Gravity.CENTER)
    }

    fun saveImage(listener: View.OnClickListener): ImageLongPressPopup {
        contentView.findViewById<AppCompatTextView>(R.id.tvSave).setOnClickListener { view ->
            listener.onClick(view)
            dismiss()
        }
        return this
    }

    fun parseQrCode(isShow: Boolean, listener: View.OnClickListener): ImageLongPressPopup {
        val tvParse = contentView.findViewById<AppCompatTextView>(R.id.tvParse)
        val lineParse: View = contentView.findViewById(R.id.lineParse)
        // The divider line is shown or hidden together with the parse entry; the click handler is
        // attached either way.
        if (isShow) {
            tvParse.visibility = View.VISIBLE
            lineParse.visibility = View.VISIBLE
        } else {
            tvParse.visibility = View.GONE
            lineParse.visibility = View.GONE
        }
        tvParse.setOnClickListener { view ->
            listener.onClick(view)
            dismiss()
        }
        return this
    }

    override fun setLayoutResId(): Int {
        return R.layout.pop_image_long_press
    }
}
