/*
 * Sets out the group management roles. The presenter changes one setting of a group, given as an
 * integer value under a key, through the model. The view gets the same key and value back on
 * success or on error. It also gets a separate callback for a queried DbGroupInfo.
 */
package com.talvatec.funning.android.ui.activity.group.mvp.contract

import com.talvatec.funning.android.base.mvp.IBasePresenter
import com.talvatec.funning.android.base.mvp.IBaseView
import com.talvatec.funning.android.db.model.DbGroupInfo
import com.talvatec.funning.android.http.response.HiResponse

import io.reactivex.rxjava3.core.Observable

/**
 * @Desc 群管理页面相关契约类
 */
interface GroupManagerContract {
    interface View : IBaseView {
        fun onSetGroupInfoSuccess(key: String, value: Int)
        /**
         * Passing the key and value back lets the view tell which setting a failure belongs to.
         */
        fun onSetGroupInfoError(key: String, value: Int)
        fun onQueryGroupInfo(dbGroupInfo: DbGroupInfo)
    }

    interface Model {
        fun setGroupInfo(groupId: String, key: String, value: Int): Observable<HiResponse<String>>
    }

    interface Presenter : IBasePresenter {
        fun setGroupInfo(groupId: String, key: String, value: Int)
    }
}
