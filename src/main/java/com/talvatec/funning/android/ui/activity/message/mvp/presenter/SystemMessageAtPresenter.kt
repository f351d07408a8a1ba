/*
 * Presenter for the system message screen. It only passes the context, SystemMessageAtModel and
 * view to BasePresenter and implements the empty contract Presenter, so it adds no behaviour of
 * its own.
 */
package com.talvatec.funning.android.ui.activity.message.mvp.presenter

import android.content.Context
import com.talvatec.funning.android.base.mvp.BasePresenter
import com.talvatec.funning.android.ui.activity.message.mvp.contract.SystemMessageAtContract
import com.talvatec.funning.android.ui.activity.message.mvp.model.SystemMessageAtModel

class SystemMessageAtPresenter(context: Context, model: SystemMessageAtModel, view: SystemMessageAtContract.View) :
    BasePresenter<SystemMessageAtModel, SystemMessageAtContract.View>(context, model, view),
    SystemMessageAtContract.Presenter {
}
