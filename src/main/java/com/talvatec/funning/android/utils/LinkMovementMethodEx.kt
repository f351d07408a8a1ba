package com.talvatec.funning.android.utils

import android.text.Selection
import android.text.Spannable
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.text.style.URLSpan
import android.view.MotionEvent
import android.widget.TextView

/**
 * LinkMovementMethod whose span clicks go to a listener instead of the span itself, so a chat
 * bubble decides what a tapped link opens. Touches off any span are left to the TextView.
 */
class LinkMovementMethodEx(private val listener: OnTextSpanClickListener) : LinkMovementMethod() {

    interface OnTextSpanClickListener {
        /**
         * @param text the spanned text that was tapped
         * @param url  the link of a URLSpan (web, phone, mail), else null
         */
        fun onTextSpanClick(widget: TextView, text: String, url: String?)
    }

    override fun onTouchEvent(widget: TextView, buffer: Spannable, event: MotionEvent): Boolean {
        val action = event.action
        if (action != MotionEvent.ACTION_UP && action != MotionEvent.ACTION_DOWN) {
            return super.onTouchEvent(widget, buffer, event)
        }
        val x = event.x.toInt() - widget.totalPaddingLeft + widget.scrollX
        val y = event.y.toInt() - widget.totalPaddingTop + widget.scrollY
        val layout = widget.layout
        val line = layout.getLineForVertical(y)
        val offset = layout.getOffsetForHorizontal(line, x.toFloat())
        val span = buffer.getSpans(offset, offset, ClickableSpan::class.java).firstOrNull()
        if (span == null) {
            Selection.removeSelection(buffer)
            return false
        }
        val start = buffer.getSpanStart(span)
        val end = buffer.getSpanEnd(span)
        if (action == MotionEvent.ACTION_DOWN) {
            Selection.setSelection(buffer, start, end)
        } else {
            Selection.removeSelection(buffer)
            listener.onTextSpanClick(widget, buffer.subSequence(start, end).toString(), (span as? URLSpan)?.url)
        }
        return true
    }
}
