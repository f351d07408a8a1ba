/*
 * Empty model that implements the scan-code contract only through BaseMode.
 */
package com.talvatec.funning.android.ui.activity.comm.mvp.model

import com.talvatec.funning.android.base.mvp.BaseMode
import com.talvatec.funning.android.ui.activity.comm.mvp.contract.ScanCodeAtContract

class ScanCodeAtModel : BaseMode(), ScanCodeAtContract.Model {

}
