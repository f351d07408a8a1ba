/*
 * Handles saving a new nickname or signature and setting a friend remark. After a successful
 * request it shows a toast, updates the local user cache for nickname or signature changes, posts
 * EventBus events so other screens refresh, and closes the activity. On failure the activity stays
 * open and the error goes to HttpErrorUtils.
 */
package com.talvatec.funning.android.ui.activity.user.mvp.presenter

import android.content.Context
import com.talvatec.funning.android.R
import com.talvatec.funning.android.base.mvp.BasePresenter
import com.talvatec.funning.android.eventbus.user.RefreshUserInfoEvent
import com.talvatec.funning.android.eventbus.user.RefreshUserProfileEvent
import com.talvatec.funning.android.eventbus.user.SettingRemarksEvent
import com.talvatec.funning.android.http.HttpErrorUtils
import com.talvatec.funning.android.manager.SpUserManager
import com.talvatec.funning.android.ui.activity.user.mvp.contract.ChangeNameContract
import com.talvatec.funning.android.ui.activity.user.mvp.model.ChangeNameModel
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import org.greenrobot.eventbus.EventBus

class ChangeNamePresenter(context: Context, model: ChangeNameModel, view: ChangeNameContract.View) :
    BasePresenter<ChangeNameModel, ChangeNameContract.View>(context, model, view),
    ChangeNameContract.Presenter {

    /** 修改昵称和签名 */
    override fun changeNickname(changeType: Int, key: String, value: String) {
        // The loading indicator is shown on subscribe and hidden in doFinally, whatever the
        // outcome.
        mModel.changeNickname(key, value)
            .doOnSubscribe { mView.showLoading(R.string.loading_change) }
            .doFinally { mView.hideLoading() }
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({ response ->
                if (response.isSuccess) {
                    mView.showToastSuccess(R.string.change_success)
                    // changeType selects the local cache entry. For example, 0 saves the value as
                    // the nickname and 1 as the signature. Any other value skips the cache but
                    // still posts both events and finishes.
                    when (changeType) {
                        0 -> {
                            SpUserManager.getInstance().saveNickname(value)
                        }

                        1 -> {
                            SpUserManager.getInstance().saveSignature(value)
                        }
                    }
                    // The events are posted after the cache write, so subscribers that read
                    // SpUserManager see the new value.
                    EventBus.getDefault().post(RefreshUserProfileEvent())
                    EventBus.getDefault().post(RefreshUserInfoEvent())
                    // The activity finishes only on success. After an error the user stays on the
                    // screen and can retry.
                    mView.finishActivity()
                } else {
                    HttpErrorUtils.handleErrorCode(response)
                }
            }, { e ->
                HttpErrorUtils.handleException(e)
            })
    }
    
    /** 设置备注 */
    override fun settingRemarks(remarks: String, fid: String) {
        mModel.settingRemarks(remarks, fid)
            .doOnSubscribe { mView.showLoading(R.string.loading_change) }
            .doFinally { mView.hideLoading() }
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({ response ->
                if (response.isSuccess) {
                    mView.showToastSuccess(R.string.setting_success)
                    // The remark is not stored locally. It reaches other screens only through this
                    // event's payload.
                    EventBus.getDefault().post(SettingRemarksEvent(remarks))
                    mView.finishActivity()
                } else {
                    HttpErrorUtils.handleErrorCode(response)
                }
            }, { e ->
                HttpErrorUtils.handleException(e)
            })
    }
}
