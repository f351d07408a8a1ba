package com.talvatec.funning.android.ui.activity.forward.mvp.presenter

import android.content.Context

import com.talvatec.funning.android.base.mvp.BasePresenter
import com.talvatec.funning.android.ui.activity.forward.mvp.contract.ForwardFriendsAtContract
import com.talvatec.funning.android.ui.activity.forward.mvp.model.ForwardFriendsAtModel

/**
 * 描  述：转发消息  选择好友Fragment  的  Presenter层实现类
 */
class ForwardFriendsAtPresenter(context: Context, model: ForwardFriendsAtModel, view: ForwardFriendsAtContract.View) : BasePresenter<ForwardFriendsAtModel, ForwardFriendsAtContract.View>(context, model, view), ForwardFriendsAtContract.Presenter {


}
