package com.talvatec.funning.android.ui.activity.mvptest.mvp.model

import com.talvatec.funning.android.base.mvp.BaseMode
import com.talvatec.funning.android.ui.activity.mvptest.mvp.contract.TestContract

/**
 * @name Test的Model类
 */
class TestModel: BaseMode(), TestContract.Model
