/*
 * Presenter for the transfer-details screen with no behaviour of its own. Its secondary
 * constructor passes the context, TransferDetailsModel and view straight to BasePresenter's
 * constructor in that order, and it declares TransferDetailsContract.Presenter.
 */
package com.talvatec.funning.android.ui.activity.transfer.mvp.presenter

import android.content.Context
import com.talvatec.funning.android.base.mvp.BasePresenter
import com.talvatec.funning.android.ui.activity.transfer.mvp.contract.TransferDetailsContract
import com.talvatec.funning.android.ui.activity.transfer.mvp.model.TransferDetailsModel

class TransferDetailsPresenter : BasePresenter<TransferDetailsModel, TransferDetailsContract.View>,
    TransferDetailsContract.Presenter {
    constructor(context: Context, model: TransferDetailsModel, view: TransferDetailsContract.View) : super(
        context,
        model,
        view
    )
}
