package com.talvatec.funning.android.ui.activity.mvptest.mvp.presenter

import android.content.Context
import com.talvatec.funning.android.base.mvp.BasePresenter
import com.talvatec.funning.android.ui.activity.mvptest.mvp.contract.TestContract
import com.talvatec.funning.android.ui.activity.mvptest.mvp.model.TestModel

/**
 * @name Test的Presenter类
 */
class TestPresenter(context: Context, model: TestModel, view: TestContract.View) :
    BasePresenter<TestModel, TestContract.View>(context, model, view),
    TestContract.Presenter
