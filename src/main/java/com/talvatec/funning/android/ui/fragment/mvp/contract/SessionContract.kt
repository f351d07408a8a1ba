/*
 * Declares the roles for a recent-session list backed by the NetEase IM SDK. The model role has no
 * members, so the presenter calls the SDK directly and reports contacts to the view.
 */
package com.talvatec.funning.android.ui.fragment.mvp.contract

import com.netease.nimlib.sdk.msg.model.RecentContact
import com.talvatec.funning.android.base.mvp.IBasePresenter
import com.talvatec.funning.android.base.mvp.IBaseView

interface SessionContract {

    interface View : IBaseView {
        fun loadRecentContactListSuccess(list: List<RecentContact>)
    }


    interface Model {
    }

    interface Presenter : IBasePresenter {
        fun loadRecentContactList()
        fun clearAllMessage()
        fun ignoreAllUnreadMessage()
    }
}
