/*
 * Drives group creation by calling the model's request, showing a loading state on subscribe and
 * handling the result on the main thread, bound to the lifecycle through RxLife. On success it
 * stores the new group's tid locally, opens a team chat for that tid and closes the screen. On a
 * failed response or an error it hides loading and hands off to HttpErrorUtils.
 */
package com.talvatec.funning.android.ui.activity.group.mvp.presenter

import android.content.Context

import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum
import com.rxjava.rxlife.RxLife
import com.talvatec.funning.android.R
import com.talvatec.funning.android.base.mvp.BasePresenter
import com.talvatec.funning.android.db.manager.DbGroupManager
import com.talvatec.funning.android.http.HttpErrorUtils
import com.talvatec.funning.android.ui.activity.chat.ChattingActivity
import com.talvatec.funning.android.ui.activity.group.mvp.contract.CreateGroupContract
import com.talvatec.funning.android.ui.activity.group.mvp.model.CreateGroupModel

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers

class CreateGroupPresenter(
    context: Context,
    model: CreateGroupModel,
    view: CreateGroupContract.View
) : BasePresenter<CreateGroupModel, CreateGroupContract.View>(context, model, view),
    CreateGroupContract.Presenter {

    override fun createGroup(params: Map<String, Any?>) {
        mModel.createGroup(params)
            .doOnSubscribe {
                mView.showLoading(R.string.loading_create)
            }
            .observeOn(AndroidSchedulers.mainThread())
            .to(RxLife.toMain(lifecycle))
            .subscribe({
                // isSuccess false means the server answered but refused, which is handled by error
                // code; transport failures reach the second callback instead.
                if (it.isSuccess) {
                    DbGroupManager.INSTANCE.saveNewGroupInfo(it.data.tid)
                    mView.hideLoading()
                    ChattingActivity.startChat(context, it.data.tid, SessionTypeEnum.Team)
                    mView.finishActivity()
                } else {
                    mView.hideLoading()
                    HttpErrorUtils.handleErrorCode(it)
                }
            }, {
                mView.hideLoading()
                HttpErrorUtils.handleException(it)
            })
    }
}
