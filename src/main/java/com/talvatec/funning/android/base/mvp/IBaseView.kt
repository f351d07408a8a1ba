/*
 * View contract for a presenter's screen: navigation by target class, status-bar styling,
 * event-bus opt-in, loading indicators, toasts, empty-state views and finishing the activity.
 */
package com.talvatec.funning.android.base.mvp

import android.content.Context
import android.os.Bundle
import android.view.View

import com.gyf.immersionbar.ImmersionBar

interface IBaseView : IContextView {

    /**
     * The three overloads differ only in their extra argument: none, a request code, or a nullable
     * bundle.
     */
    fun jumpTo(cls: Class<*>)
    fun jumpTo(cls: Class<*>, requestCode: Int)
    fun jumpTo(cls: Class<*>, bundle: Bundle?)

    // 沉浸式状态栏
    fun initImmersionBar()

    /**
     * The return type is nullable, so an implementation may supply no bar configuration.
     */
    fun immersionBarConfig(): ImmersionBar?

    // 如果需要使用event bus ，需要重写此方法，并返回true
    fun useEventBus(): Boolean


    // show dialog
    fun showTransLoadingView()

    fun hideTransLoadingView()

    fun showLoading(loadingMsg: String?)

    fun showLoading(loadingMsgId: Int)

    fun showLoading()

    fun hideLoading()

    // show toast
    fun showTipToastSuccess(msg: String)

    fun showTipToastWarning(msg: String)

    fun showToastInfo(msg: String)

    fun showToastSuccess(msg: String)

    fun showToastSuccess(msgResId: Int)

    fun showToastWarning(msg: String)

    fun showToastError(msg: String)

    /**
     * @param imgResId     空布局图资源
     * @param emptyTextResId 空布局文字
     */
    fun emptyView(imgResId: Int, emptyTextResId: Int): View?
    fun defaultEmptyView(emptyTextResId: Int): View?
    fun finishActivity()

}
