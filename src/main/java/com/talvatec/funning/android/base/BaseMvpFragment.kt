/*
 * Adds a presenter to BaseFragment: each subclass builds it in createPresenter, it is bound to the
 * fragment's lifecycle during onCreate, and it is detached in onDestroy.
 */
package com.talvatec.funning.android.base

import android.os.Bundle

import com.talvatec.funning.android.base.mvp.BaseMode
import com.talvatec.funning.android.base.mvp.BasePresenter
import com.talvatec.funning.android.base.mvp.IBaseView

/**
 * MVP基础
 */
abstract class BaseMvpFragment<M : BaseMode, V : IBaseView, P : BasePresenter<M, V>> :
    BaseFragment() {

    /**
     * 子类实现时，这里必须指定类型，不能通过泛型获取
     */
    lateinit var mPresenter: P
        protected set

    override fun onCreate(savedInstanceState: Bundle?) {
        mPresenter = createPresenter()
        mPresenter.injectLifecycle(this)
        // The presenter is ready before the base onCreate and every later callback runs.
        super.onCreate(savedInstanceState)
    }

    override fun onDestroy() {
        super.onDestroy()
        // Detaching comes after the base teardown, so EventBus is unregistered first.
        mPresenter.detach()
    }


    abstract fun createPresenter(): P

}
