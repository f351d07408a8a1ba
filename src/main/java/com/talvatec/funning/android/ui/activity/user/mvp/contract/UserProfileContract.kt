/*
 * Declares the profile-edit contract. Presenter.changeProfile takes a type along with the key and
 * an untyped value. Model.changeProfile sends only the key and value and yields a
 * ChangeProfileBean. View.onChangeProfileSuccess receives the type and value back.
 */
package com.talvatec.funning.android.ui.activity.user.mvp.contract

import com.talvatec.funning.android.base.mvp.IBasePresenter
import com.talvatec.funning.android.base.mvp.IBaseView
import com.talvatec.funning.android.beans.user.ChangeProfileBean
import com.talvatec.funning.android.http.response.HiResponse
import io.reactivex.rxjava3.core.Observable

/**
 * Title:个人资料
 */
interface UserProfileContract {
    interface Model {
        fun changeProfile(key:String,value:Any):Observable<HiResponse<ChangeProfileBean>>

    }

    interface View : IBaseView {
        fun onChangeProfileSuccess(type:Int,value:Any)
    }

    interface Presenter : IBasePresenter {
        fun changeProfile(type:Int,key:String,value:Any)
    }
}
