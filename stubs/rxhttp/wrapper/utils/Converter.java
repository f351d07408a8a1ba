// Stand-in for the RxHttp library (not served on Maven Central): reads a response body through the set IConverter.
package rxhttp.wrapper.utils;

import java.io.IOException;
import java.lang.reflect.Type;
import okhttp3.Response;
import okhttp3.ResponseBody;
import rxhttp.RxHttpPlugins;

public final class Converter {
    private Converter() {}

    public static <T> T convert(Response response, Type type) throws IOException {
        try (ResponseBody body = response.body()) {
            if (!response.isSuccessful())
                throw new IOException("HTTP " + response.code() + " " + response.request().url());
            return RxHttpPlugins.getConverter().convert(body, type);
        }
    }
}
