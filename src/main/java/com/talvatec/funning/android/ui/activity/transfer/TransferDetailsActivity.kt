/*
 * Supplies the layout and presenter for the transfer details screen to BaseMvpActivity, and
 * implements TransferDetailsContract.View, which adds no members to IBaseView.
 */
package com.talvatec.funning.android.ui.activity.transfer

import com.talvatec.funning.android.R
import com.talvatec.funning.android.base.BaseMvpActivity
import com.talvatec.funning.android.ui.activity.transfer.mvp.contract.TransferDetailsContract
import com.talvatec.funning.android.ui.activity.transfer.mvp.model.TransferDetailsModel
import com.talvatec.funning.android.ui.activity.transfer.mvp.presenter.TransferDetailsPresenter

/**
 * des：转让
 */
class TransferDetailsActivity :
    BaseMvpActivity<TransferDetailsModel, TransferDetailsContract.View, TransferDetailsPresenter>(),
    TransferDetailsContract.View {
    override fun setLayoutResId(): Int {
        return R.layout.activity_transfer_details
    }

    override fun createPresenter(): TransferDetailsPresenter {
        // Each call creates a new TransferDetailsModel and passes this activity as both the
        // context and the view.
        return TransferDetailsPresenter(this, TransferDetailsModel(), this)
    }

}
