/*
 * Supplies the transfer screen's layout and presenter to BaseMvpActivity, and implements
 * TransferContract.View, which declares nothing of its own.
 */
package com.talvatec.funning.android.ui.activity.transfer

import com.talvatec.funning.android.R
import com.talvatec.funning.android.base.BaseMvpActivity
import com.talvatec.funning.android.ui.activity.transfer.mvp.contract.TransferContract
import com.talvatec.funning.android.ui.activity.transfer.mvp.model.TransferModel
import com.talvatec.funning.android.ui.activity.transfer.mvp.presenter.TransferPresenter

/**
 * des：转账
 */
class TransferActivity :
    BaseMvpActivity<TransferModel, TransferContract.View, TransferPresenter>(),
    TransferContract.View {
    override fun setLayoutResId(): Int {
        return R.layout.activity_transfer
    }

    override fun createPresenter(): TransferPresenter {
        // The activity is passed twice, as the context and as the view, together with a new
        // TransferModel.
        return TransferPresenter(this, TransferModel(), this)
    }


}
