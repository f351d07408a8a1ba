package com.talvatec.funning.android.utils

import android.app.Activity
import android.graphics.Rect
import android.view.View
import android.widget.FrameLayout

/**
 * With a full-screen or translucent status bar window, adjustResize does not shrink the content
 * when the soft keyboard opens. This resizes the content view's first child to the visible area
 * itself, so inputs stay above the keyboard.
 */
object AndroidBug5497Workaround {

    fun assistActivity(activity: Activity) {
        val child = activity.findViewById<FrameLayout>(android.R.id.content)?.getChildAt(0) ?: return
        Resizer(child)
    }

    private class Resizer(private val child: View) {
        private var usableHeightPrevious = 0

        init {
            child.viewTreeObserver.addOnGlobalLayoutListener { resizeIfNeeded() }
        }

        private fun resizeIfNeeded() {
            val r = Rect()
            child.getWindowVisibleDisplayFrame(r)
            val location = IntArray(2)
            (child.parent as View).getLocationInWindow(location)
            // From the content's top down to the bottom of what the keyboard leaves visible.
            val usableHeightNow = r.bottom - location[1]
            if (usableHeightNow == usableHeightPrevious) return
            val fullHeight = child.rootView.height
            val params = child.layoutParams
            // The keyboard is taken to be open when it hides more than a quarter of the window.
            params.height = if (fullHeight - r.bottom > fullHeight / 4) usableHeightNow else FrameLayout.LayoutParams.MATCH_PARENT
            child.requestLayout()
            usableHeightPrevious = usableHeightNow
        }
    }
}
