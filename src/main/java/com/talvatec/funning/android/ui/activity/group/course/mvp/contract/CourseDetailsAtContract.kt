/*
 * Defines the contract for loading one course's details. The Presenter takes a course id and asks
 * the Model, which returns the server reply as an Observable. The View receives only the unwrapped
 * bean.
 */
package com.talvatec.funning.android.ui.activity.group.course.mvp.contract

import com.talvatec.funning.android.base.mvp.IBasePresenter
import com.talvatec.funning.android.base.mvp.IBaseView
import com.talvatec.funning.android.beans.group.course.CourseDetailsBean
import com.talvatec.funning.android.http.response.HiResponse
import io.reactivex.rxjava3.core.Observable

/**
 * 课程详情
 *
 */
interface CourseDetailsAtContract {

    interface Presenter : IBasePresenter {
        /**
         * 获取课程详情
         * @param courseId 课程id
         */
        fun getCourseDetails(courseId: String)
    }

    /**
     * Only successful replies reach this callback, and the presenter routes failures to the shared
     * error handler.
     */
    interface View : IBaseView {
        /**
         * 获取课程详情成功
         * @param courseDetails 课程实体
         */
        fun oGetCourseDetails(courseDetails: CourseDetailsBean)
    }

    interface Model {
        /**
         * 获取课程详情
         * @param courseId 课程id
         */
        fun getCourseDetails(courseId: String): Observable<HiResponse<CourseDetailsBean>>
    }
}
