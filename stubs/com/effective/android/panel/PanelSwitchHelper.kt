/*
 * Stand-in for PanelSwitchHelper (com.effective.android.panel, not served on Maven Central).
 * Switches between the soft keyboard and the panels of the activity's PanelSwitchLayout: a click on
 * a PanelView's trigger opens that panel (or goes back to the keyboard if it is open), a click on
 * the input opens the keyboard, and back closes whichever is open. The content is resized by the
 * layout rather than scrolled, so the scroll measurer is not needed.
 */
package com.effective.android.panel

import android.app.Activity
import android.content.Context
import android.util.Log
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.InputMethodManager
import android.widget.EditText
import com.effective.android.panel.view.PanelSwitchLayout
import com.effective.android.panel.view.content.LinearContentContainer
import com.effective.android.panel.view.panel.PanelContainer
import com.effective.android.panel.view.panel.PanelView

class PanelSwitchHelper private constructor(private val activity: Activity, builder: Builder) {
    private val logTrack = builder.logTrack
    private val panelChangeListeners = builder.panelChangeListeners.toList()
    private val panelContainer: PanelContainer
    private val panels = ArrayList<PanelView>()
    private val editText: EditText?
    private var currentPanel: PanelView? = null
    private var keyboardShowing = false

    init {
        val layout = findView(activity.window.decorView, PanelSwitchLayout::class.java)
            ?: throw IllegalStateException("the activity's layout has no PanelSwitchLayout")
        panelContainer = findView(layout, PanelContainer::class.java)
            ?: throw IllegalStateException("the PanelSwitchLayout has no PanelContainer")
        val content: View = findView(layout, LinearContentContainer::class.java) ?: layout
        editText = findView(content, EditText::class.java)
        for (i in 0 until panelContainer.childCount) {
            val panel = panelContainer.getChildAt(i) as? PanelView ?: continue
            panels.add(panel)
            layout.findViewById<View>(panel.triggerViewId)?.setOnClickListener { toggle(panel) }
        }
        editText?.setOnClickListener { showKeyboard() }
        editText?.setOnFocusChangeListener { _, hasFocus -> if (hasFocus && currentPanel != null) showKeyboard() }
    }

    /** Closes the open panel or keyboard; returns true when there was one. */
    fun hookSystemBackByPanelSwitcher(): Boolean {
        if (currentPanel == null && !keyboardShowing) return false
        hideKeyboard()
        hidePanels()
        log("back: all closed")
        return true
    }

    private fun toggle(panel: PanelView) {
        if (currentPanel == panel) showKeyboard() else showPanel(panel)
    }

    private fun showPanel(panel: PanelView) {
        hideKeyboard()
        for (p in panels) p.visibility = if (p == panel) View.VISIBLE else View.GONE
        panelContainer.visibility = View.VISIBLE
        currentPanel = panel
        log("panel shown: ${panel.id}")
        panelChangeListeners.forEach { it.panel?.invoke(panel) }
    }

    private fun showKeyboard() {
        hidePanels()
        val input = editText ?: return
        input.requestFocus()
        inputMethodManager().showSoftInput(input, 0)
        keyboardShowing = true
        log("keyboard shown")
        panelChangeListeners.forEach { it.keyboard?.invoke() }
    }

    private fun hideKeyboard() {
        editText?.let { inputMethodManager().hideSoftInputFromWindow(it.windowToken, 0) }
        keyboardShowing = false
    }

    private fun hidePanels() {
        for (p in panels) p.visibility = View.GONE
        panelContainer.visibility = View.GONE
        currentPanel = null
    }

    private fun inputMethodManager() =
        activity.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager

    private fun log(message: String) {
        if (logTrack) Log.d("PanelSwitchHelper", message)
    }

    private fun <T : View> findView(view: View, type: Class<T>): T? {
        if (type.isInstance(view)) return type.cast(view)
        if (view is ViewGroup) {
            for (i in 0 until view.childCount) {
                findView(view.getChildAt(i), type)?.let { return it }
            }
        }
        return null
    }

    class Builder(private val activity: Activity) {
        internal val panelChangeListeners = ArrayList<OnPanelChangeListenerBuilder>()
        internal var logTrack = false

        fun addKeyboardStateListener(f: OnKeyboardStateListenerBuilder.() -> Unit): Builder {
            // This runs the lambda on a builder that is then dropped, so no keyboard state
            // callback is ever made. addEditTextFocusChangeListener, addViewClickListener,
            // addContentScrollMeasurer and addPanelHeightMeasurer drop theirs the same way. The
            // library registers each of these.
            OnKeyboardStateListenerBuilder().f()
            return this
        }

        fun addEditTextFocusChangeListener(f: OnEditFocusChangeListenerBuilder.() -> Unit): Builder {
            OnEditFocusChangeListenerBuilder().f()
            return this
        }

        fun addViewClickListener(f: OnViewClickListenerBuilder.() -> Unit): Builder {
            OnViewClickListenerBuilder().f()
            return this
        }

        fun addPanelChangeListener(f: OnPanelChangeListenerBuilder.() -> Unit): Builder {
            panelChangeListeners.add(OnPanelChangeListenerBuilder().apply(f))
            return this
        }

        fun addContentScrollMeasurer(f: ContentScrollMeasurerBuilder.() -> Unit): Builder {
            ContentScrollMeasurerBuilder().f()
            return this
        }

        fun addPanelHeightMeasurer(f: PanelHeightMeasurerBuilder.() -> Unit): Builder {
            PanelHeightMeasurerBuilder().f()
            return this
        }

        fun logTrack(enable: Boolean): Builder {
            logTrack = enable
            return this
        }

        /** Call after setContentView: the helper looks the PanelSwitchLayout up in the window. */
        fun build(): PanelSwitchHelper = PanelSwitchHelper(activity, this)
    }

    class OnKeyboardStateListenerBuilder

    class OnEditFocusChangeListenerBuilder

    class OnViewClickListenerBuilder

    class PanelHeightMeasurerBuilder

    /**
     * Only onKeyboard and onPanel exist here. The library's builder also has onNone and
     * onPanelSizeChange. In this stub, closing everything, as on back, reports no change to any
     * listener.
     */
    class OnPanelChangeListenerBuilder {
        internal var keyboard: (() -> Unit)? = null
        internal var panel: ((PanelView?) -> Unit)? = null

        fun onKeyboard(f: () -> Unit) {
            keyboard = f
        }

        fun onPanel(f: (PanelView?) -> Unit) {
            panel = f
        }
    }

    class ContentScrollMeasurerBuilder {
        internal var scrollDistance: ((Int) -> Int)? = null
        internal var scrollViewId: (() -> Int)? = null

        fun getScrollDistance(f: (Int) -> Int) {
            scrollDistance = f
        }

        fun getScrollViewId(f: () -> Int) {
            scrollViewId = f
        }
    }
}
