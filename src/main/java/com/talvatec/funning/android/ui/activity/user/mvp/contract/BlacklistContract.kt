/*
 * Declares the blacklist MVP contract. Model returns Observables of HiResponse for fetching a page
 * and removing a user. Presenter takes a page index, or a user id plus a row index. View receives
 * either the page's entries or the removed row's index.
 */
package com.talvatec.funning.android.ui.activity.user.mvp.contract

import com.talvatec.funning.android.base.mvp.IBasePresenter
import com.talvatec.funning.android.base.mvp.IBaseView
import com.talvatec.funning.android.beans.user.UserBlacklistInfoBean
import com.talvatec.funning.android.http.response.HiResponse
import io.reactivex.rxjava3.core.Observable

/**
 * Title: 黑名单
 */
interface BlacklistContract {

    interface Model {
        fun getBlacklist(pageIndex:Int):Observable<HiResponse<List<UserBlacklistInfoBean>>>
        fun removeBlacklist(userId:String):Observable<HiResponse<String>>
    }

    interface View : IBaseView {
        fun onGetBlacklistSuccess(list:List<UserBlacklistInfoBean>)
        /**
         * index is the adapter position that was passed to Presenter.removeBlacklist.
         */
        fun onRemoveBlacklistSuccess(index:Int)
    }

    interface Presenter : IBasePresenter {
        fun getBlacklist(pageIndex:Int)
        fun removeBlacklist(userId:String,index: Int)
    }
}
