/*
 * Gives app-wide access to resources, screen size, unit conversions and view detaching without a
 * caller-supplied Context. Every lookup goes through the context getter, which reads
 * GroupFunApp.context on each access, so that context has to be set before any call.
 */
package com.talvatec.funning.android.utils

import android.content.Context
import android.content.res.Resources
import android.graphics.drawable.Drawable
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.core.content.ContextCompat
import com.talvatec.funning.android.GroupFunApp

object UITools {

    private val context: Context
        get() = GroupFunApp.context

    val resources: Resources
        get() = context.resources

    val screenWidth: Int
        get() = resources.displayMetrics.widthPixels

    val screenHeight: Int
        get() = resources.displayMetrics.heightPixels

    // Callers use the getter forms too; JVM names kept apart from the properties' getters.
    @JvmName("screenWidthOf") fun getScreenWidth() = screenWidth
    @JvmName("screenHeightOf") fun getScreenHeight() = screenHeight
    @JvmName("resourcesOf") fun getResources() = resources

    fun getDrawable(resId: Int): Drawable? {
        return ContextCompat.getDrawable(context, resId)
    }

    /**
     * Rounds to nearest by adding 0.5 before truncating: 10 dp at density 2.75 gives 27.5 + 0.5 =
     * 28 px.
     */
    fun dip2Px(dp: Int): Int {
        val scale = resources.displayMetrics.density
        return (dp * scale + 0.5f).toInt()
    }

    /**
     * Uses scaledDensity, so the user's font scale counts: 42 px at scaledDensity 3 gives 14 + 0.5
     * = 14.5, truncated to 14 sp.
     */
    fun px2sp(px2sp: Int): Int {
        val fontScale = context.resources.displayMetrics.scaledDensity
        return (px2sp / fontScale + 0.5f).toInt()
    }

    /**
     * Inverse of dip2Px with the same rounding: 100 px at density 3 gives 33.33 + 0.5, truncated
     * to 33 dp.
     */
    fun px2Dip(px: Int): Int {
        val scale = resources.displayMetrics.density
        return (px / scale + 0.5f).toInt()
    }

    fun getString(strResId: Int): String {
        return context.getString(strResId)
    }

    fun getString(strResId: Int, vararg formatArgs: Any): String {
        return context.getString(strResId, *formatArgs)
    }

    fun getColor(color: Int): Int {
        return ContextCompat.getColor(context, color)
    }

    fun getInteger(integerResId: Int): Int {
        return resources.getInteger(integerResId)
    }

    /**
     * 从父视图中移除某视图
     *
     * @param view 准备移除的视图
     */
    fun removeViewFromParent(view: View?) {
        // The view is detached from whichever ViewGroup parent currently holds it.
        if (view != null && view.parent != null) {
            val parent = view.parent
            // A parent that is not a ViewGroup is left attached, and a null view or one with no
            // parent is a no-op.
            if (parent is ViewGroup) {
                parent.removeView(view)
            }
        }

    }
}
