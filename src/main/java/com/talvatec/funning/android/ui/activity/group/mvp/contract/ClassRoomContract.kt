/*
 * Declares the classroom screen's View, Model and Presenter. These add nothing beyond the base MVP
 * interfaces.
 */
package com.talvatec.funning.android.ui.activity.group.mvp.contract

import com.talvatec.funning.android.base.mvp.IBasePresenter
import com.talvatec.funning.android.base.mvp.IBaseView

/**
 * @Desc 教室页面相关契约类
 */
interface ClassRoomContract {
    interface View : IBaseView

    interface Model

    interface Presenter : IBasePresenter
}
