/*
 * Pairs the two sides of the recent-session step of forwarding: the presenter's loadSessionList
 * starts a load, and the view later receives the result through onLoadSessionList, which may be
 * empty.
 */
package com.talvatec.funning.android.ui.activity.forward.mvp.contract

import com.netease.nimlib.sdk.msg.model.RecentContact
import com.talvatec.funning.android.base.mvp.IBasePresenter
import com.talvatec.funning.android.base.mvp.IBaseView

/**
 * 描  述：转发消息  最近会话Fragment  的  契约类
 */
interface ForwardSessionAtContract {

    interface Model
    interface View : IBaseView {
        fun onLoadSessionList(sessionList: MutableList<RecentContact>)
    }

    interface Presenter : IBasePresenter {
        fun loadSessionList()
    }
}
