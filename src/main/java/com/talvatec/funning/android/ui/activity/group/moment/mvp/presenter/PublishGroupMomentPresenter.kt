/*
 * Publishes a new group moment from a caller-built parameter map while showing a loading
 * indicator. On success it posts GroupMomentPublishEvent, shows a success toast and closes the
 * screen. Failed responses and thrown errors go to separate HttpErrorUtils handlers.
 */
package com.talvatec.funning.android.ui.activity.group.moment.mvp.presenter

import android.content.Context

import com.rxjava.rxlife.RxLife
import com.talvatec.funning.android.R
import com.talvatec.funning.android.base.mvp.BasePresenter
import com.talvatec.funning.android.eventbus.group.moment.GroupMomentPublishEvent
import com.talvatec.funning.android.http.HttpErrorUtils
import com.talvatec.funning.android.http.response.HiResponse
import com.talvatec.funning.android.ui.activity.group.moment.mvp.contract.PublishGroupMomentContact
import com.talvatec.funning.android.ui.activity.group.moment.mvp.model.PublishGroupMomentModel

import org.greenrobot.eventbus.EventBus

class PublishGroupMomentPresenter(context: Context, model: PublishGroupMomentModel, view: PublishGroupMomentContact.View) :
    BasePresenter<PublishGroupMomentModel, PublishGroupMomentContact.View>(context, model, view), PublishGroupMomentContact.Presenter {

    override fun publishGroupMoment(params: Map<String, Any>) {
        // Loading is hidden inside the success and error callbacks rather than in doFinally, so it
        // is hidden only when a result or an error actually arrives.
        mModel.publishGroupMoment(params)
            .doOnSubscribe { mView.showLoading(R.string.publish) }
            .to(RxLife.toMain(lifecycle))
            .subscribe(
                { response: HiResponse<String> ->
                    mView.hideLoading()
                    if (response.isSuccess) {
                        // The event is posted before finishActivity, so subscribers hear of the
                        // new moment before this screen closes.
                        EventBus.getDefault().post(GroupMomentPublishEvent())
                        mView.showToastSuccess(R.string.publish_success)
                        mView.finishActivity()
                    } else {
                        // Unsuccessful responses use handleErrorCode, while thrown errors below
                        // use handleException.
                        HttpErrorUtils.handleErrorCode(response)
                    }
                }
            ) { e: Throwable ->
                mView.hideLoading()
                HttpErrorUtils.handleException(e)
            }
    }

}
