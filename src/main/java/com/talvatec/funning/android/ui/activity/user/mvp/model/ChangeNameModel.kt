/*
 * Sends the two name-editing requests: a profile field change and a friend remark. Each is an
 * encrypted JSON post whose reply data is read as a string and wrapped in the response envelope.
 */
package com.talvatec.funning.android.ui.activity.user.mvp.model

import com.talvatec.funning.android.UrlContract
import com.talvatec.funning.android.base.mvp.BaseMode
import com.talvatec.funning.android.http.response.HiResponse
import com.talvatec.funning.android.ui.activity.user.mvp.contract.ChangeNameContract
import io.reactivex.rxjava3.core.Observable
import rxhttp.RxHttp

class ChangeNameModel : BaseMode(), ChangeNameContract.Model {
    
    /** 修改昵称 */
    override fun changeNickname(key: String, value: String): Observable<HiResponse<String>> {
        // The body key comes from the caller, so this one request updates whichever profile field
        // the key names. The presenter also uses it for signatures, not only nicknames.
        return RxHttp.postEncryptJson(UrlContract.User.CHANGE_PROFILE)
            .add(key, value)
            .asResultResponse(String::class.java)
    }
    
    /** 设置备注 */
    override fun settingRemarks(remarks: String, fid: String): Observable<HiResponse<String>> {
        // The remark text goes under "alias" and the friend's id under "fid".
        return RxHttp.postEncryptJson(UrlContract.Friend.SETTING_REMARKS)
            .add("alias", remarks)
            .add("fid", fid)
            .asResultResponse(String::class.java)
    }
}
