/*
 * Base popup window that builds its content from a subclass layout id as soon as it is
 * constructed, and offers activity jumps and string lookups through the popup's context.
 */
package com.talvatec.funning.android.base

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View

import razerdp.basepopup.BasePopupWindow

/**
 * PopupWindow基类
 */
abstract class HiBasePopup(context: Context) : BasePopupWindow(context) {

    init {
        // This runs during construction, before subclass property initializers, so setLayoutResId
        // must return a value that needs no subclass fields.
        setContentView(onCreateContentView())
        initView(contentView)
    }

    /**
     * 弹窗布局Id
     */
    abstract fun setLayoutResId(): Int

    fun onCreateContentView(): View {
        return createPopupById(setLayoutResId())
    }

    /**
     * 初始化界面控件
     */
    fun initView(view: View) {}

    /**
     * 跳转至指定Activity
     */
    fun jumpTo(cls: Class<*>) {
        val intent = Intent(context, cls)
        context.startActivity(intent)
    }

    /**
     * 跳转至指定Activity，携带数据
     */
    fun jumpTo(cls: Class<*>, bundle: Bundle) {
        val intent = Intent(context, cls)
        // Uses the same "bundle" extra key as the fragment jumpTo, so targets read both alike.
        intent.putExtra("bundle", bundle)
        context.startActivity(intent)
    }

    /**
     * 获取指定字符串
     */
    fun getString(resId: Int): String {
        return context.getString(resId)
    }

}
