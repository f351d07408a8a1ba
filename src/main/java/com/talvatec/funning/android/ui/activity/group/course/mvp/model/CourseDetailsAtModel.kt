/*
 * Fetches one course's details. It posts an encrypted JSON request to the course-details endpoint
 * and parses the reply into a HiResponse that wraps a CourseDetailsBean.
 */
package com.talvatec.funning.android.ui.activity.group.course.mvp.model

import com.talvatec.funning.android.UrlContract
import com.talvatec.funning.android.base.mvp.BaseMode
import com.talvatec.funning.android.beans.group.course.CourseDetailsBean
import com.talvatec.funning.android.http.response.HiResponse
import com.talvatec.funning.android.ui.activity.group.course.mvp.contract.CourseDetailsAtContract
import io.reactivex.rxjava3.core.Observable
import rxhttp.RxHttp

/**
 * 课程详情
 *
 */
class CourseDetailsAtModel : BaseMode(), CourseDetailsAtContract.Model {
    override fun getCourseDetails(courseId: String): Observable<HiResponse<CourseDetailsBean>> {
        // The id is sent under the body key dataId, so renaming that key changes what the server
        // receives.
        return RxHttp.postEncryptJson(UrlContract.Course.COURSE_DETAILS)
            .add("dataId", courseId)
            .asResultResponse(CourseDetailsBean::class.java)
    }
}
