/*
 * Sets out the roles for the paged moment feed of one group and for liking a moment. The presenter
 * takes extra arguments the model does not need, the load-more flag and the list position. These
 * are meant to come back to the view with the result.
 */
package com.talvatec.funning.android.ui.activity.group.mvp.contract

import com.talvatec.funning.android.base.mvp.IBasePresenter
import com.talvatec.funning.android.base.mvp.IBaseView
import com.talvatec.funning.android.beans.group.moment.GroupMomentBean
import com.talvatec.funning.android.beans.group.moment.MomentPriseInfoBean
import com.talvatec.funning.android.http.response.HiResponse

import io.reactivex.rxjava3.core.Observable

/**
 * @Desc 我的群动态页面相关契约类
 */
interface MyGroupMomentContract {
    interface View : IBaseView {
        /**
         * isLoadMore tells the view whether the list continues the current feed or starts it
         * again.
         */
        fun onGetGroupMoments(isLoadMore: Boolean, list: MutableList<GroupMomentBean>)
        /**
         * position identifies the row to update, while momentId and the returned info describe the
         * like.
         */
        fun onMomentPrise(position: Int, momentId: String, momentPriseInfo: MomentPriseInfoBean)
    }

    interface Model {
        fun getGroupMoments(
            groupId: String,
            pageIndex: Int
        ): Observable<HiResponse<MutableList<GroupMomentBean>>>

        /**
         * Only momentId is sent. The row position stays with the presenter.
         */
        fun momentPrise(momentId: String): Observable<HiResponse<MomentPriseInfoBean>>
    }

    interface Presenter : IBasePresenter {
        fun getGroupMoments(groupId: String, pageIndex: Int, isLoadMore: Boolean)
        fun momentPrise(momentId: String, position: Int)
    }
}
