/*
 * Groups the transfer details contracts; Model has no supertype or members, and View and Presenter
 * add nothing to their base interfaces.
 */
package com.talvatec.funning.android.ui.activity.transfer.mvp.contract

import com.talvatec.funning.android.base.mvp.IBasePresenter
import com.talvatec.funning.android.base.mvp.IBaseView

interface TransferDetailsContract {

    interface Model {

    }

    interface View : IBaseView {

    }

    interface Presenter : IBasePresenter {

    }
}
