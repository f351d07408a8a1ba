/*
 * Presenter for a group's blacklist screen: it loads one page of blacklisted members, removes a
 * member and adds one, each by calling the model's request and reporting back to the view. Every
 * request shows the loading indicator when subscribed and is bound to the presenter's lifecycle
 * through RxLife.toMain. Failed responses go to HttpErrorUtils.handleErrorCode and exceptions go
 * to HttpErrorUtils.handleException.
 */
package com.talvatec.funning.android.ui.activity.group.manager.mvp.presenter

import android.content.Context
import com.rxjava.rxlife.RxLife
import com.talvatec.funning.android.R
import com.talvatec.funning.android.base.mvp.BasePresenter
import com.talvatec.funning.android.beans.group.info.GroupBlacklistBean
import com.talvatec.funning.android.http.HttpErrorUtils
import com.talvatec.funning.android.http.response.HiResponse
import com.talvatec.funning.android.ui.activity.group.manager.mvp.contract.GroupBlacklistContract
import com.talvatec.funning.android.ui.activity.group.manager.mvp.model.GroupBlacklistModel
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers

/**
 * 群聊黑名单Presenter
 *
 */
class GroupBlacklistPresenter(
    context: Context, model: GroupBlacklistModel, view: GroupBlacklistContract.View
) : BasePresenter<GroupBlacklistModel, GroupBlacklistContract.View>(context, model, view),
    GroupBlacklistContract.Presenter {


    /**
     * 加载黑名单数据
     *
     */
    override fun getBlacklist(groupId: String, pageIndex: Int) {
        // pageIndex goes to the model unchanged; the view receives only the list for that page
        // through onGetBlacklist.
        mModel.getBlacklist(groupId, pageIndex)
            .doOnSubscribe {
                mView.showLoading()
            }
            .doFinally {
                mView.hideLoading()
            }
            .to(RxLife.toMain(lifecycle))
            .subscribe({ responses: HiResponse<List<GroupBlacklistBean>?> ->
                if (responses.isSuccess) {
                    // A successful response must carry a list; the non-null assertion throws if
                    // the data is null.
                    mView.onGetBlacklist(responses.getData()!!)
                } else {
                    HttpErrorUtils.handleErrorCode(responses)
                }
            }, { throwable: Throwable ->
                HttpErrorUtils.handleException(throwable)
            }
            )
    }

    /**
     * 解除黑名单
     * @param groupId 群ID
     * @param userId 用户ID
     * @param index 列表位置
     */
    override fun removeBlackList(groupId: String, userId: String, index: Int) {
        // index never reaches the model; it is handed back to the view with onRemoveBlackList once
        // the server confirms the removal.
        mModel.removeBlackList(groupId, userId)
            .doOnSubscribe {
                mView.showLoading()
            }
            .doFinally {
                mView.hideLoading()
            }
            .to(RxLife.toMain(lifecycle))
            .subscribe({ response: HiResponse<String?> ->
                if (response.isSuccess) {
                    // The success toast is shown before the view is told which list position was
                    // removed.
                    mView.showToastSuccess(R.string.remove_success)
                    mView.onRemoveBlackList(index)
                } else {
                    HttpErrorUtils.handleErrorCode(response)
                }
            }) { throwable: Throwable ->
                HttpErrorUtils.handleException(throwable)
            }
    }

    /**
     * 添加黑名单
     *
     * @param groupId 群ID
     * @param userId 用户ID
     */
    override fun addBlacklist(groupId: String, userId: String) {
        // Unlike the other two calls there is no doFinally here, so the loading indicator is
        // hidden only on the failure and exception branches; on success the presenter itself does
        // not hide it.
        mModel.addBlacklist(groupId, userId)
            .doOnSubscribe {
                mView.showLoading(R.string.loading_setting)
            }
            .observeOn(AndroidSchedulers.mainThread())
            .to(RxLife.toMain(lifecycle))
            .subscribe({ response: HiResponse<String?> ->
                if (response.isSuccess) {
                    mView.onAddBlacklist()
                } else {
                    mView.hideLoading()
                    HttpErrorUtils.handleErrorCode(response)
                }
            }, { throwable: Throwable ->
                mView.hideLoading()
                HttpErrorUtils.handleException(throwable)
            })
    }

}
