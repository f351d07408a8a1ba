/*
 * Presenter base that keeps the context, model and view it is built with, plus a lifecycle owner
 * supplied later.
 */
package com.talvatec.funning.android.base.mvp

import android.content.Context

import androidx.lifecycle.LifecycleOwner

open class BasePresenter<M : BaseMode, V : IBaseView>(context: Context, model: M, view: V) : IBasePresenter {
    override val context: Context
    protected var mModel: M
    override val lifecycle: LifecycleOwner?
        get() = mLifecycleOwner

    override fun injectLifecycle(lifecycle: LifecycleOwner) {
        this.mLifecycleOwner = lifecycle
    }

    /**
     * Stays null until injectLifecycle is called, so lifecycle returns null before then.
     */
    private var mLifecycleOwner: LifecycleOwner? = null

    var mView: V
        protected set

    init {
        this.context = context
        this.mModel = model
        this.mView = view

    }
    override fun detach() {
    }


}
