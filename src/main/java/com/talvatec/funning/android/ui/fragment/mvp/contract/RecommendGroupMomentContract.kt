/*
 * Declares the roles for a group moment feed. The presenter asks for a page from either the joined
 * or the recommended source and passes it to the view with its load-more flag. It also sends
 * momentPrise for one moment and hands the position and id back to the view with the result.
 */
package com.talvatec.funning.android.ui.fragment.mvp.contract

import com.talvatec.funning.android.base.mvp.IBasePresenter
import com.talvatec.funning.android.base.mvp.IBaseView
import com.talvatec.funning.android.beans.group.moment.GroupMomentBean
import com.talvatec.funning.android.beans.group.moment.MomentPriseInfoBean
import com.talvatec.funning.android.http.response.HiResponse
import io.reactivex.rxjava3.core.Observable

interface RecommendGroupMomentContract {
    interface View : IBaseView {
        fun onGetRecommendGroupMomentList(isLoadMore: Boolean, list: List<GroupMomentBean>)
        /**
         * position and momentId are the values the presenter was given, passed back unchanged
         * alongside the server's result.
         */
        fun onMomentPrise(position: Int,momentId: String, momentPriseInfo: MomentPriseInfoBean)
    }

    interface Model {
        /**
         * isMyJoin picks which of two endpoints the model queries, and pageIndex is sent as the
         * page parameter.
         */
        fun getRecommendGroupMomentList(isMyJoin:Boolean,pageIndex: Int): Observable<HiResponse<List<GroupMomentBean>>>
        fun momentPrise(momentId: String): Observable<HiResponse<MomentPriseInfoBean>>
    }

    interface Presenter : IBasePresenter {
        /**
         * @param isMyJoin 是否是我参加的跑团
         */
        fun getRecommendGroupMomentList(isMyJoin:Boolean,pageIndex: Int, isLoadMore: Boolean)
        fun momentPrise(momentId: String, position: Int)
    }
}
