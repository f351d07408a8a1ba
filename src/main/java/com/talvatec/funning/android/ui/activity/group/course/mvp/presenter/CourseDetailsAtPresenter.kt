/*
 * Loads course details for the view. It shows a loading indicator when it subscribes to the
 * model's request and delivers results on the main thread, tied to the lifecycle. A successful
 * reply goes to the view, and an unsuccessful reply or a stream error goes to the shared error
 * handler.
 */
package com.talvatec.funning.android.ui.activity.group.course.mvp.presenter

import android.content.Context
import com.rxjava.rxlife.RxLife
import com.talvatec.funning.android.base.mvp.BasePresenter
import com.talvatec.funning.android.http.HttpErrorUtils
import com.talvatec.funning.android.ui.activity.group.course.mvp.contract.CourseDetailsAtContract
import com.talvatec.funning.android.ui.activity.group.course.mvp.model.CourseDetailsAtModel

/**
 * 课程详情
 *
 */
class CourseDetailsAtPresenter(context: Context, model: CourseDetailsAtModel, view: CourseDetailsAtContract.View) : BasePresenter<CourseDetailsAtModel, CourseDetailsAtContract.View>(context, model, view), CourseDetailsAtContract.Presenter {
    override fun getCourseDetails(courseId: String) {
        mModel.getCourseDetails(courseId)
            .doOnSubscribe {
                mView.showLoading()
            }
            .doFinally {
                // doFinally runs on completion, on error or on disposal, so the indicator is
                // always cleared.
                mView.hideLoading()
            }
            .to(RxLife.toMain(lifecycle))
            .subscribe({
                // A reply can arrive without a stream error and still be unsuccessful, so
                // isSuccess keeps bad data away from the view.
                if (it.isSuccess) {
                    mView.oGetCourseDetails(it.data)
                } else {
                    HttpErrorUtils.handleError(it)
                }
            }, {
                HttpErrorUtils.handleError(it)
            })
    }
}
