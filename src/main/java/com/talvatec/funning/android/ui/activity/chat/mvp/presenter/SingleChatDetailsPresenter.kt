/*
 * Serves the single chat details screen by reading friend records from DbFriendManager and passing
 * each one to the view; it does not look up group members.
 */
package com.talvatec.funning.android.ui.activity.chat.mvp.presenter

import android.content.Context
import com.talvatec.funning.android.base.mvp.BasePresenter
import com.talvatec.funning.android.db.manager.DbFriendManager
import com.talvatec.funning.android.ui.activity.chat.mvp.contract.SingleChatDetailsContract
import com.talvatec.funning.android.ui.activity.chat.mvp.mode.SingleChatDetailsModel

/**
 * describe: 单聊详情P 类
 */

class SingleChatDetailsPresenter(context: Context, model: SingleChatDetailsModel,
                                 view:SingleChatDetailsContract.View)
    :BasePresenter<SingleChatDetailsModel, SingleChatDetailsContract.View>(context, model, view),
        SingleChatDetailsContract.Presenter {

    /**
     * Each friend record the query emits is handed to the view's onQueryFriendInfo; the
     * subscription is not stored.
     */
    override fun queryFriendInfo(userId: String) {
        DbFriendManager.getInstance().queryFriendInfo(userId).subscribe{
            mView.onQueryFriendInfo(it)
        }
    }

    override fun queryGroupMemberInfo(groupId: String, userId: String) {
    }

}
