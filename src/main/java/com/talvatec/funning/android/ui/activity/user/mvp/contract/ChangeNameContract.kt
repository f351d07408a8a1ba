/*
 * Declares the nickname and remark contract. Model sends a key/value nickname change or a remark
 * for the user given by fid, and each call yields an Observable HiResponse of String.
 * Presenter.changeNickname also takes a changeType that the Model call does not carry, and View
 * adds nothing to IBaseView.
 */
package com.talvatec.funning.android.ui.activity.user.mvp.contract

import com.talvatec.funning.android.base.mvp.IBasePresenter
import com.talvatec.funning.android.base.mvp.IBaseView
import com.talvatec.funning.android.http.response.HiResponse
import io.reactivex.rxjava3.core.Observable

/**
 * Title: 更改昵称
 */
interface ChangeNameContract {

    interface Model {
        fun changeNickname(key:String,value:String):Observable<HiResponse<String>>
        fun settingRemarks(remarks:String,fid:String):Observable<HiResponse<String>>
    }

    interface View : IBaseView {

    }

    interface Presenter : IBasePresenter {
        fun changeNickname(changeType:Int,key:String,value:String)
        fun settingRemarks(remarks: String, fid:String)
    }
}
