/*
 * Declares the view, model and presenter roles for a screen of featured group courses. The
 * presenter asks the model for one page, and the model's observable result ends in a call to the
 * view.
 */
package com.talvatec.funning.android.ui.fragment.mvp.contract

import com.talvatec.funning.android.base.mvp.IBasePresenter
import com.talvatec.funning.android.base.mvp.IBaseView
import com.talvatec.funning.android.beans.group.course.HomeGroupCourseBean
import com.talvatec.funning.android.http.response.HiResponse
import io.reactivex.rxjava3.core.Observable

interface GroupClassFgContract {
    interface View : IBaseView {
        fun onGetHomeGroupCourse(courseBean: HomeGroupCourseBean)
    }

    interface Model {

        fun getFeaturedGroupCourses(pageIndex: Int): Observable<HiResponse<HomeGroupCourseBean>>
    }

    interface Presenter : IBasePresenter {

        fun getFeaturedGroupCourses(pageIndex: Int, isLoadMore: Boolean)
    }
}
