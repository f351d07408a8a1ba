/*
 * Declares the three MVP roles for the red envelope details screen: the presenter takes a red
 * envelope id, asks the model for the details and for the list of users who received it, and
 * passes each result to the matching view callback. The model returns each reply wrapped in a
 * HiResponse inside an Observable, and the details, the list and each list entry are all typed
 * nullable.
 */
package com.talvatec.funning.android.ui.activity.redenvelope.mvp.contract

import com.talvatec.funning.android.base.mvp.IBasePresenter
import com.talvatec.funning.android.base.mvp.IBaseView
import com.talvatec.funning.android.beans.redenvelope.RedEnvelopeDetailsBean
import com.talvatec.funning.android.beans.redenvelope.RedEnvelopeReceivedUserBean
import com.talvatec.funning.android.http.response.HiResponse
import io.reactivex.rxjava3.core.Observable

interface RedEnvelopeDetailsContract {
    interface Presenter : IBasePresenter {
        /**
         * 获取红包详情
         */
        fun getRedEnvelopeDetails(redEnvelopeId: String)

        /**
         * 获取领取用户列表
         */
        fun getRedEnvelopeReceivedUsers(redEnvelopeId: String)
    }

    /**
     * Both callbacks are typed to accept null details, a null list or null entries in the list, so
     * an implementation has to handle each of them.
     */
    interface View : IBaseView {
        /**
         * 获取红包详细返回
         */
        fun onGetRedEnvelopeDetails(info: RedEnvelopeDetailsBean?)

        /**
         * 获取红包领取用户列表返回
         */
        fun onGetRedEnvelopeReceivedUsers(list: List<RedEnvelopeReceivedUserBean?>?)
    }

    interface Model {
        /**
         * 获取红包详情
         * @param redEnvelopeId 当前红包Id
         */
        fun getRedEnvelopeDetails(redEnvelopeId: String): Observable<HiResponse<RedEnvelopeDetailsBean?>>

        /**
         * 获取领取用户列表
         * @param redEnvelopeId 当前红包Id
         */
        fun getRedEnvelopeReceivedUsers(redEnvelopeId: String): Observable<HiResponse<List<RedEnvelopeReceivedUserBean?>?>>
    }
}
