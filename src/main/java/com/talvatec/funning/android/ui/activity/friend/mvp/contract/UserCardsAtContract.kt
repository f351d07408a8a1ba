/*
 * Declares the roles for fetching one user's profile by id. The model returns the server response
 * that wraps the profile, and the view receives the profile bean.
 */
package com.talvatec.funning.android.ui.activity.friend.mvp.contract

import com.talvatec.funning.android.base.mvp.IBasePresenter
import com.talvatec.funning.android.base.mvp.IBaseView
import com.talvatec.funning.android.beans.user.UserProfileBean
import com.talvatec.funning.android.http.response.HiResponse

import io.reactivex.rxjava3.core.Observable

interface UserCardsAtContract {

    interface Model {

        fun getUserCardInfo(userId: String): Observable<HiResponse<UserProfileBean>>

    }

    interface View : IBaseView {

        fun onGetUserCardInfo(userProfile: UserProfileBean)

    }

    interface Presenter : IBasePresenter {

        fun getUserCardInfo(userId: String)

    }

}
