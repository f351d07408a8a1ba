/*
 * Sets out the roles for listing, adding and deleting group labels. Add takes the label text and
 * delete takes a label id. Both return a String in HiResponse. The view has a callback only for
 * the fetched list.
 */
package com.talvatec.funning.android.ui.activity.group.mvp.contract

import com.talvatec.funning.android.base.mvp.IBasePresenter
import com.talvatec.funning.android.base.mvp.IBaseView
import com.talvatec.funning.android.beans.group.label.GroupLabelBean
import com.talvatec.funning.android.http.response.HiResponse

import io.reactivex.rxjava3.core.Observable

/**
 * @Desc 群标签相关契约类
 */
interface GroupLabelContract {
    interface View : IBaseView {
        fun onGetGroupLabelSuccess(list: List<GroupLabelBean>)
    }

    interface Model {
        fun getGroupLabel(): Observable<HiResponse<MutableList<GroupLabelBean>>>
        fun addGroupLabel(label: String): Observable<HiResponse<String>>
        fun deleteGroupLabel(labelId: String): Observable<HiResponse<String>>

    }

    interface Presenter : IBasePresenter {
        /**
         * Add and delete take the same arguments as their model counterparts.
         */
        fun getGroupLabel()

        fun addGroupLabel(label: String)
        fun deleteGroupLabel(labelId: String)
    }
}
