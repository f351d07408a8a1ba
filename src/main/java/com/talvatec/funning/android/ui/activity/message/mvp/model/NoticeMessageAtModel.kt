/*
 * Model for the notice screen, adding nothing to BaseMode or the contract's empty Model.
 */
package com.talvatec.funning.android.ui.activity.message.mvp.model

import com.talvatec.funning.android.base.mvp.BaseMode
import com.talvatec.funning.android.ui.activity.message.mvp.contract.NoticeMessageAtContract

class NoticeMessageAtModel : BaseMode(), NoticeMessageAtContract.Model {
}
