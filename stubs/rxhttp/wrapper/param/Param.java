// Stand-in for the RxHttp library (not served on Maven Central): what the param-assembly callback sees.
package rxhttp.wrapper.param;

public interface Param<P extends Param<P>> {
    P add(String key, Object value);

    P addHeader(String name, String value);
}
