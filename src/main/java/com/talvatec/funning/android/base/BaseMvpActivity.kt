package com.talvatec.funning.android.base

import android.os.Bundle

import com.talvatec.funning.android.base.mvp.BaseMode
import com.talvatec.funning.android.base.mvp.BasePresenter
import com.talvatec.funning.android.base.mvp.IBaseView

/**
 * MVP基础
 */
abstract class BaseMvpActivity<M : BaseMode, V : IBaseView, P : BasePresenter<M, V>> :
    BaseActivity() {

    /**
     * 子类实现时，这里必须指定类型，不能通过泛型获取
     */
    lateinit var mPresenter: P
        protected set

    // Callers use the getter form too; its JVM name is kept apart from the property getter.
    @JvmName("mPresenterOf") fun getMPresenter() = mPresenter

    override fun onCreate(savedInstanceState: Bundle?) {
        // The presenter is created and bound before super.onCreate, so it exists when base setup
        // runs.
        mPresenter = createPresenter()
        mPresenter.injectLifecycle(this)
        super.onCreate(savedInstanceState)
    }

    override fun onDestroy() {
        // The presenter detaches before the base activity tears down.
        mPresenter.detach()
        super.onDestroy()

    }

    abstract fun createPresenter(): P

}
