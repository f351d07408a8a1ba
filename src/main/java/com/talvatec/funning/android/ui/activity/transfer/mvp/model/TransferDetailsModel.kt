/*
 * Empty model for the transfer-details screen, adding nothing to BaseMode beyond declaring
 * TransferDetailsContract.Model.
 */
package com.talvatec.funning.android.ui.activity.transfer.mvp.model

import com.talvatec.funning.android.base.mvp.BaseMode
import com.talvatec.funning.android.ui.activity.transfer.mvp.contract.TransferDetailsContract

class TransferDetailsModel : BaseMode(), TransferDetailsContract.Model {
}
