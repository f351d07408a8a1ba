// Stand-in for the class the RxHttp annotation compiler generates for JsonParam requests (postJson, and the base of
// the project's RxHttpPostEncryptJsonParam).
package rxhttp;

import rxhttp.wrapper.param.JsonParam;

public class RxHttpJsonParam extends RxHttp<JsonParam, RxHttpJsonParam> {
    public RxHttpJsonParam(JsonParam param) {
        super(param);
    }

    /** Adds each member of a JSON object string as a param. */
    public RxHttpJsonParam addAll(String jsonObject) {
        param.addAll(jsonObject);
        return this;
    }
}
