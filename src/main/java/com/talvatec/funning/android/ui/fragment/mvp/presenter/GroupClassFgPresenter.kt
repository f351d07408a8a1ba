/*
 * Loads featured group courses for the view. It subscribes to the model's request and gives
 * successful data to the view. Failures go to HttpErrorUtils, and the loading indicator is hidden
 * when the request ends either way.
 */
package com.talvatec.funning.android.ui.fragment.mvp.presenter

import android.content.Context
import com.rxjava.rxlife.RxLife
import com.talvatec.funning.android.base.mvp.BasePresenter
import com.talvatec.funning.android.http.HttpErrorUtils
import com.talvatec.funning.android.ui.fragment.mvp.contract.GroupClassFgContract
import com.talvatec.funning.android.ui.fragment.mvp.model.GroupClassFgModel

class GroupClassFgPresenter(
    context: Context,
    model: GroupClassFgModel,
    view: GroupClassFgContract.View
) : BasePresenter<GroupClassFgModel, GroupClassFgContract.View>(
    context,
    model,
    view
), GroupClassFgContract.Presenter {

    override fun getFeaturedGroupCourses(pageIndex: Int, isLoadMore: Boolean) {
        mModel.getFeaturedGroupCourses(pageIndex)
            .doFinally {
                mView.hideLoading()
            }
            .to(RxLife.toMain(lifecycle))
            .subscribe({
                // A reply can arrive yet report failure. That case goes to the same handler as a
                // thrown error, through its response overload.
                if (it.isSuccess) {
                    mView.onGetHomeGroupCourse(it.data)
                } else {
                    HttpErrorUtils.handleError(it)
                }
            }, {
                HttpErrorUtils.handleError(it)
            })
    }
}
