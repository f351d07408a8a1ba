/*
 * Fetches featured group courses by posting through RxHttp.postEncryptJson to the featured-course
 * endpoint. The reply is parsed into a HiResponse that holds a HomeGroupCourseBean, and this is
 * returned as an Observable for the presenter to subscribe to.
 */
package com.talvatec.funning.android.ui.fragment.mvp.model

import com.talvatec.funning.android.UrlContract
import com.talvatec.funning.android.base.mvp.BaseMode
import com.talvatec.funning.android.beans.group.course.HomeGroupCourseBean
import com.talvatec.funning.android.http.response.HiResponse
import com.talvatec.funning.android.ui.fragment.mvp.contract.GroupClassFgContract
import io.reactivex.rxjava3.core.Observable
import rxhttp.RxHttp

class GroupClassFgModel : BaseMode(), GroupClassFgContract.Model {


    override fun getFeaturedGroupCourses(pageIndex: Int): Observable<HiResponse<HomeGroupCourseBean>> {
        // The returned observable makes no request until the presenter subscribes to it.
        return RxHttp.postEncryptJson(UrlContract.Course.FEATURED)
            .asResultResponse(HomeGroupCourseBean::class.java)
    }
}
