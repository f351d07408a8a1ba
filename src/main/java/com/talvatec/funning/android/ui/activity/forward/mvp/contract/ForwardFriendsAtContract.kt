/*
 * Groups the model, view and presenter roles for choosing friends to forward to; none of them adds
 * members of its own.
 */
package com.talvatec.funning.android.ui.activity.forward.mvp.contract

import com.talvatec.funning.android.base.mvp.IBasePresenter
import com.talvatec.funning.android.base.mvp.IBaseView

/**
 * 描  述：转发消息  选择好友Fragment  的  契约类
 */
interface ForwardFriendsAtContract {
    interface Model
    interface View : IBaseView
    interface Presenter : IBasePresenter
}
