/*
 * MVP contract for the system message screen, whose View, Presenter and Model declare no members
 * beyond their bases.
 */
package com.talvatec.funning.android.ui.activity.message.mvp.contract

import com.talvatec.funning.android.base.mvp.IBasePresenter
import com.talvatec.funning.android.base.mvp.IBaseView

interface SystemMessageAtContract {

    interface View : IBaseView {
    }

    interface Presenter : IBasePresenter {
    }

    interface Model
}
