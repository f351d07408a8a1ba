// Stand-in for the RxHttp library (not served on Maven Central): an IConverter backed by Gson.
package rxhttp.wrapper.converter;

import com.google.gson.Gson;
import java.io.IOException;
import java.lang.reflect.Type;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;
import rxhttp.wrapper.param.JsonParam;

public class GsonConverter implements IConverter {
    private final Gson gson;

    private GsonConverter(Gson gson) {
        this.gson = gson;
    }

    public static GsonConverter create() {
        return new GsonConverter(new Gson());
    }

    @SuppressWarnings("unchecked")
    @Override
    public <T> T convert(ResponseBody body, Type type) throws IOException {
        if (type == String.class) return (T) body.string();
        // An empty body or a JSON null gives null here, where the library's Gson converter throws
        // instead.
        return gson.fromJson(body.charStream(), type);
    }

    @Override
    public RequestBody convert(Object value) {
        return RequestBody.create(gson.toJson(value), JsonParam.MEDIA_TYPE_JSON);
    }
}
