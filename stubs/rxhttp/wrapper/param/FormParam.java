// Stand-in for the RxHttp library (not served on Maven Central): a request with a url-encoded form body.
package rxhttp.wrapper.param;

import java.util.Map;
import okhttp3.FormBody;
import okhttp3.RequestBody;

public class FormParam extends AbstractParam<FormParam> {
    public FormParam(String url, Method method) {
        super(url, method);
    }

    @Override
    public RequestBody getRequestBody() {
        FormBody.Builder b = new FormBody.Builder();
        for (Map.Entry<String, Object> e : getParams().entrySet())
            if (e.getValue() != null) b.add(e.getKey(), String.valueOf(e.getValue()));
        return b.build();
    }
}
