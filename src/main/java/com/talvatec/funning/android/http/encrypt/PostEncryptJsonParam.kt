/*
 * Builds POST bodies that nest all collected parameters under a single "data" key; for example,
 * params {a:1} are sent as {"data":{"a":1}}.
 */
package com.talvatec.funning.android.http.encrypt

import com.talvatec.funning.android.utils.HLog
import okhttp3.RequestBody
import org.json.JSONObject
import rxhttp.wrapper.param.JsonParam
import rxhttp.wrapper.param.Method

class PostEncryptJsonParam(url: String) : JsonParam(url, Method.POST) {

    override fun getRequestBody(): RequestBody {
        val root = JSONObject()
        HLog.d("rxhttp   请求 参数-------" + JSONObject(params))
        root.put("data", JSONObject(params) )

        return RequestBody.create(
            MEDIA_TYPE_JSON,
            root.toString()
        )
    }
}
