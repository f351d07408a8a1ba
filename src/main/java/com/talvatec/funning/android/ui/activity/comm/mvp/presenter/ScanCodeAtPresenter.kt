/*
 * Presenter for the scan-code contract that adds no behavior; it only hands context, the empty
 * ScanCodeAtModel and the view to BasePresenter.
 */
package com.talvatec.funning.android.ui.activity.comm.mvp.presenter

import android.content.Context

import com.talvatec.funning.android.base.mvp.BasePresenter
import com.talvatec.funning.android.ui.activity.comm.mvp.contract.ScanCodeAtContract
import com.talvatec.funning.android.ui.activity.comm.mvp.model.ScanCodeAtModel

class ScanCodeAtPresenter(context: Context, model: ScanCodeAtModel, view: ScanCodeAtContract.View) : BasePresenter<ScanCodeAtModel, ScanCodeAtContract.View>(context, model, view), ScanCodeAtContract.Presenter {

}
