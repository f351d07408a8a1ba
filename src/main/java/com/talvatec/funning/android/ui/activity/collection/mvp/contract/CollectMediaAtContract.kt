/*
 * Declares the empty model, view and presenter roles for the collected-media screen, built on the
 * shared MVP base types.
 */
package com.talvatec.funning.android.ui.activity.collection.mvp.contract

import com.talvatec.funning.android.base.mvp.IBasePresenter
import com.talvatec.funning.android.base.mvp.IBaseView

/**
 * 类描述：	CollectMediaActivity  协议层
 */
interface CollectMediaAtContract {
    interface Model {

    }

    interface View : IBaseView {

    }

    interface Presenter : IBasePresenter {
    }

}
