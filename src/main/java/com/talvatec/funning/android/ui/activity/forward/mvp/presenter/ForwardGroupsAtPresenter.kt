package com.talvatec.funning.android.ui.activity.forward.mvp.presenter

import android.content.Context

import com.talvatec.funning.android.base.mvp.BasePresenter
import com.talvatec.funning.android.ui.activity.forward.mvp.contract.ForwardGroupsAtContract
import com.talvatec.funning.android.ui.activity.forward.mvp.model.ForwardGroupsAtModel

/**
 * 描  述：转发消息  选择群聊  Fragment  的  Presenter层实现类
 */
class ForwardGroupsAtPresenter(context: Context, model: ForwardGroupsAtModel, view: ForwardGroupsAtContract.View) : BasePresenter<ForwardGroupsAtModel, ForwardGroupsAtContract.View>(context, model, view), ForwardGroupsAtContract.Presenter {

}
