/*
 * MVP contract for the notice screen. The presenter pages history backwards from a given last
 * message, and the view receives each batch with a flag telling whether it is a load-more page.
 */
package com.talvatec.funning.android.ui.activity.message.mvp.contract

import com.netease.nimlib.sdk.msg.model.IMMessage
import com.talvatec.funning.android.base.mvp.IBasePresenter
import com.talvatec.funning.android.base.mvp.IBaseView

interface NoticeMessageAtContract {

    interface View : IBaseView {

        /**
         * 加载会话记录回调
         */
        fun onLoadNoticeMessage(messageList: List<IMMessage>, isLoadMore: Boolean)
    }

    interface Presenter : IBasePresenter {
        /**
         * 加载会话记录
         */
        fun loadNoticeMessage(lastMsg: IMMessage, isLoadMore: Boolean)

    }

    interface Model
}
