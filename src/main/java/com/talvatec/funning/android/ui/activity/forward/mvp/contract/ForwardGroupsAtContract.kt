/*
 * Groups the model, view and presenter roles for choosing group chats to forward to; none of them
 * adds members of its own.
 */
package com.talvatec.funning.android.ui.activity.forward.mvp.contract

import com.talvatec.funning.android.base.mvp.IBasePresenter
import com.talvatec.funning.android.base.mvp.IBaseView

/**
 * 描  述：转发消息  选择群聊的  契约类
 */
interface ForwardGroupsAtContract {
    interface Model
    interface View : IBaseView
    interface Presenter : IBasePresenter
}
