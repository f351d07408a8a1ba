/*
 * Sends a single profile field update to the same change-profile endpoint that ChangeNameModel
 * uses, but parses the reply into a ChangeProfileBean.
 */
package com.talvatec.funning.android.ui.activity.user.mvp.model

import com.talvatec.funning.android.UrlContract
import com.talvatec.funning.android.base.mvp.BaseMode
import com.talvatec.funning.android.beans.user.ChangeProfileBean
import com.talvatec.funning.android.http.response.HiResponse
import com.talvatec.funning.android.ui.activity.user.mvp.contract.UserProfileContract
import io.reactivex.rxjava3.core.Observable
import rxhttp.RxHttp

class UserProfileModel : BaseMode(), UserProfileContract.Model {
    
    /** 修改个人资料 */
    override fun changeProfile(key: String, value: Any): Observable<HiResponse<ChangeProfileBean>> {
        // The value is typed Any, so non-string values can be sent as-is under the caller's key.
        return RxHttp.postEncryptJson(UrlContract.User.CHANGE_PROFILE)
            .add(key, value)
            .asResultResponse(ChangeProfileBean::class.java)
    }
    
}
