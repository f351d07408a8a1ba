/*
 * Declares the roles for deleting or blacklisting a friend. Each model call returns a server
 * response with a text payload, and the view has a single success callback that takes a flag.
 */
package com.talvatec.funning.android.ui.activity.friend.mvp.contract

import com.talvatec.funning.android.base.mvp.IBasePresenter
import com.talvatec.funning.android.base.mvp.IBaseView
import com.talvatec.funning.android.http.response.HiResponse

import io.reactivex.rxjava3.core.Observable

interface FriendSettingContract {

    interface Model {

        /**
         * The model sends userId as the "fid" field in both requests.
         */
        fun deleteFriend(userId: String): Observable<HiResponse<String>>

        fun addToBlacklist(userId: String): Observable<HiResponse<String>>

    }

    interface View : IBaseView {

        fun onOptFriendSuccess(isDelete: Boolean)

    }

    interface Presenter : IBasePresenter {

        fun deleteFriend(userId: String)

        fun addToBlacklist(userId: String)

    }

}
