// Stand-in for the RxHttp library (not served on Maven Central): HTTP methods.
package rxhttp.wrapper.param;

public enum Method {
    GET, POST
}
