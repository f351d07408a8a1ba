/*
 * Declares the roles for searching chat records. Only the view has a method, and it takes the
 * messages that were found.
 */
package com.talvatec.funning.android.ui.activity.search.mvp.contract

import com.netease.nimlib.sdk.msg.model.IMMessage
import com.talvatec.funning.android.base.mvp.IBasePresenter
import com.talvatec.funning.android.base.mvp.IBaseView

interface SearchChatRecordsAtContract {
    interface View : IBaseView {
        fun onSearchChatRecords(messageList: MutableList<IMMessage>)
    }

    interface Model
    interface Presenter : IBasePresenter
}
