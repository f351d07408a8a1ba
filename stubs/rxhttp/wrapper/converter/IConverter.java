// Stand-in for the RxHttp library (not served on Maven Central): turns bodies into objects and back.
package rxhttp.wrapper.converter;

import java.io.IOException;
import java.lang.reflect.Type;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;

public interface IConverter {
    <T> T convert(ResponseBody body, Type type) throws IOException;

    RequestBody convert(Object value);
}
