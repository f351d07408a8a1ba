/*
 * Declares the identity-verification contract. Model.policeVerify sends a parameter map with an
 * access token and returns a plain String stream. Model.verified sends the token, name, id card
 * number and face image URL. Presenter exposes only verified, and View adds nothing to IBaseView.
 */
package com.talvatec.funning.android.ui.activity.user.mvp.contract

import com.talvatec.funning.android.base.mvp.IBasePresenter
import com.talvatec.funning.android.base.mvp.IBaseView
import com.talvatec.funning.android.http.response.HiResponse
import io.reactivex.rxjava3.core.Observable

/**
 * Title:实名信息处理
 */
interface VerifiedContract {
    interface Model {
        fun policeVerify(params: Map<String, Any>, accessToken: String):Observable<String>
        fun verified(accessToken: String,name:String, idCard:String, faceUrl:String):Observable<HiResponse<String>>
    }

    interface View : IBaseView {

    }

    interface Presenter : IBasePresenter {
        fun verified(accessToken: String,name:String, idCard:String, faceUrl:String)
    }
}
