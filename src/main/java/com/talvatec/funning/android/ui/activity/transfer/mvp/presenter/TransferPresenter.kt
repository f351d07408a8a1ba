/*
 * Presenter for the transfer screen that adds no logic. Its only constructor forwards context,
 * TransferModel and view unchanged to BasePresenter.
 */
package com.talvatec.funning.android.ui.activity.transfer.mvp.presenter

import android.content.Context
import com.talvatec.funning.android.base.mvp.BasePresenter
import com.talvatec.funning.android.ui.activity.transfer.mvp.contract.TransferContract
import com.talvatec.funning.android.ui.activity.transfer.mvp.model.TransferModel

class TransferPresenter : BasePresenter<TransferModel, TransferContract.View>, TransferContract.Presenter {
    constructor(context: Context, model: TransferModel, view: TransferContract.View) : super(context, model, view)
}
