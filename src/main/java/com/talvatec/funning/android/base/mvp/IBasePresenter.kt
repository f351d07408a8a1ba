/*
 * Contract a presenter exposes: its context, an optional lifecycle owner injected after creation,
 * and detach.
 */
package com.talvatec.funning.android.base.mvp

import android.content.Context

import androidx.lifecycle.LifecycleOwner

interface IBasePresenter {
    val context: Context
    val lifecycle: LifecycleOwner?
    fun injectLifecycle(lifecycle: LifecycleOwner)
    fun detach()
}
