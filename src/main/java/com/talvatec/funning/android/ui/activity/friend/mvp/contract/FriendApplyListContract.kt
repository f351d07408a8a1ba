/*
 * Declares the model, view and presenter roles for loading friend applications: the presenter asks
 * the model for the list, and a successful result reaches the view as a plain list.
 */
package com.talvatec.funning.android.ui.activity.friend.mvp.contract

import com.talvatec.funning.android.base.mvp.IBasePresenter
import com.talvatec.funning.android.base.mvp.IBaseView
import com.talvatec.funning.android.beans.friend.FriendApplyInfoBean
import com.talvatec.funning.android.http.response.HiResponse

import io.reactivex.rxjava3.core.Observable

interface FriendApplyListContract {

    interface Model {

        fun getFriendApplyList(): Observable<HiResponse<List<FriendApplyInfoBean>>>

    }

    interface View : IBaseView {

        fun onGetFriendApplyListSuccess(list: List<FriendApplyInfoBean>)

    }

    interface Presenter : IBasePresenter {

        fun getFriendApplyList()

    }

}
