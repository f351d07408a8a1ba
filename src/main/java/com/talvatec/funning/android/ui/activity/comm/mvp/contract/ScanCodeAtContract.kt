/*
 * Empty MVP contract whose Model, Presenter and View add nothing to the base interfaces.
 */
package com.talvatec.funning.android.ui.activity.comm.mvp.contract

import com.talvatec.funning.android.base.mvp.IBasePresenter
import com.talvatec.funning.android.base.mvp.IBaseView

/**
 * 二维码扫码
 *
 */
interface ScanCodeAtContract {
    interface Model
    interface Presenter : IBasePresenter
    interface View : IBaseView
}
