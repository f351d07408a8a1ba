// Stand-in for the RxHttp library (not served on Maven Central): a request whose body is its params as one JSON object.
package rxhttp.wrapper.param;

import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import java.util.Map;
import okhttp3.MediaType;
import okhttp3.RequestBody;
import rxhttp.RxHttpPlugins;

public class JsonParam extends AbstractParam<JsonParam> {
    public static final MediaType MEDIA_TYPE_JSON = MediaType.get("application/json; charset=utf-8");

    public JsonParam(String url, Method method) {
        super(url, method);
    }

    /** Adds each member of a JSON object string as a param. */
    public JsonParam addAll(String jsonObject) {
        for (Map.Entry<String, JsonElement> e : JsonParser.parseString(jsonObject).getAsJsonObject().entrySet())
            add(e.getKey(), e.getValue());
        return this;
    }

    @Override
    public RequestBody getRequestBody() {
        return RxHttpPlugins.getConverter().convert(getParams());
    }
}
