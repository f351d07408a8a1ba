/*
 * Runs identity verification in two separate requests. One sends face and ID-card parameters as a
 * form post to an external verification service and returns the raw reply text. The other sends
 * the verified details to the app's own backend as plain JSON wrapped in a "data" object.
 */
package com.talvatec.funning.android.ui.activity.user.mvp.model

import com.talvatec.funning.android.UrlContract
import com.talvatec.funning.android.base.mvp.BaseMode
import com.talvatec.funning.android.http.response.HiResponse
import com.talvatec.funning.android.ui.activity.user.mvp.contract.VerifiedContract
import io.reactivex.rxjava3.core.Observable
import org.json.JSONObject
import rxhttp.RxHttp

class VerifiedModel : BaseMode(), VerifiedContract.Model {
    
    /** 公安接口请求地址 */
    private val LIVENESS_VS_IDCARD_URL = "https://aip.baidubce.com/rest/2.0/face/v3/person/verify"

    
    /** 公安接口认证人脸和身份证信息 */
    override fun policeVerify(params: Map<String, Any>, accessToken: String): Observable<String> {
        // The token is appended as the access_token query parameter and every map entry becomes a
        // form field. The body comes back as an unparsed String, so the caller has to interpret
        // the service's reply itself.
        return RxHttp.postForm(LIVENESS_VS_IDCARD_URL + "?access_token=" + accessToken)
            .addAll(params)
            .asClass(String::class.java)
    }
    
    /** 后台接口认证人脸和身份证信息 */
    override fun verified(
        accessToken: String,
        name: String,
        idCard: String,
        faceUrl: String
    ): Observable<HiResponse<String>> {
        // The fields are nested so the body reads {"data":{"accessToken","name","idCard","face"}}.
        // The faceUrl argument is sent under the key "face".
        val chargeObject = JSONObject()
        chargeObject.put("accessToken", accessToken)
        chargeObject.put("name", name)
        chargeObject.put("idCard", idCard)
        chargeObject.put("face", faceUrl)

        val jsonObject = JSONObject()
        jsonObject.put("data", chargeObject)
        
        // Unlike the other models, this is a plain postJson, not an encrypted one. The whole
        // serialized object is added as the request body.
        return RxHttp.postJson(UrlContract.User.VERIFIED)
            .addAll(jsonObject.toString())
            .asResultResponse(String::class.java)
    }
}
