/*
 * Empty marker interfaces for the Model, View and Presenter roles, tied to the base MVP types.
 */
package com.talvatec.funning.android.ui.activity.mvptest.mvp.contract

import com.talvatec.funning.android.base.mvp.IBasePresenter
import com.talvatec.funning.android.base.mvp.IBaseView

interface TestContract {
    interface Model
    interface View : IBaseView
    interface Presenter : IBasePresenter
}
