/*
 * Loads the list of group categories for a screen. The model request shows a loading view when
 * subscribed and hides it when the stream ends. It is bound to the presenter's lifecycle through
 * RxLife. A successful response passes its data to the view, a failed response code goes to
 * HttpErrorUtils.handleErrorCode, and an exception goes to HttpErrorUtils.handleException.
 */
package com.talvatec.funning.android.ui.activity.group.mvp.presenter

import android.content.Context
import com.rxjava.rxlife.RxLife
import com.talvatec.funning.android.base.mvp.BasePresenter
import com.talvatec.funning.android.beans.group.classification.GroupClassificationBean
import com.talvatec.funning.android.http.HttpErrorUtils
import com.talvatec.funning.android.http.response.HiResponse
import com.talvatec.funning.android.ui.activity.group.mvp.contract.GroupClassificationContract
import com.talvatec.funning.android.ui.activity.group.mvp.model.GroupClassificationModel
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers

class GroupClassificationPresenter(context: Context,
                                   model: GroupClassificationModel,
                                   view: GroupClassificationContract.View) : BasePresenter<GroupClassificationModel, GroupClassificationContract.View>(context, model, view),
                                                                                    GroupClassificationContract.Presenter {
    /**
     * The presenter method and the view callback share the name getGroupClassificationContract,
     * but the view method receives the loaded list.
     */
    override fun getGroupClassificationContract() {
        mModel!!.getGroupClassificationContract()!!
            .doOnSubscribe {
                mView!!.showLoading()
            }
            .doFinally {
                // doFinally runs on completion and on error, so the loading view is dismissed
                // whichever way the request ends.
                mView!!.hideLoading()
            }
            .observeOn(AndroidSchedulers.mainThread())
            .to(RxLife.toMain(lifecycle))
            .subscribe({ response: HiResponse<MutableList<GroupClassificationBean>> ->
                           if (response.isSuccess) {
                               // This is called only on success.
                               mView!!.getGroupClassificationContract(response.data)
                           }
                           else {
                               // Nothing is passed to the view on a failed code, so the view keeps
                               // whatever list it already shows.
                               HttpErrorUtils.handleErrorCode(response)
                           }
                       }) { throwable: Throwable -> HttpErrorUtils.handleException(throwable) }
    }

}
