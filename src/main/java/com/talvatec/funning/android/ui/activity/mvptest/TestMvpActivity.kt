/*
 * Minimal screen that joins the shared MVP base activity, supplying only its layout and a
 * presenter.
 */
package com.talvatec.funning.android.ui.activity.mvptest

import com.talvatec.funning.android.R
import com.talvatec.funning.android.base.BaseMvpActivity
import com.talvatec.funning.android.ui.activity.mvptest.mvp.contract.TestContract
import com.talvatec.funning.android.ui.activity.mvptest.mvp.model.TestModel
import com.talvatec.funning.android.ui.activity.mvptest.mvp.presenter.TestPresenter

class TestMvpActivity : BaseMvpActivity<TestModel, TestContract.View, TestPresenter>(),
    TestContract.View {
    override fun setLayoutResId(): Int = R.layout.activity_test_mvp
    /**
     * The activity is passed twice, as the presenter's Context and as the View it reports to.
     */
    override fun createPresenter() = TestPresenter(this, TestModel(), this)
}
