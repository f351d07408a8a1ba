// Stand-in for the RxHttp library (not served on Maven Central): url, method, headers, params and cache settings of one request.
package rxhttp.wrapper.param;

import java.util.LinkedHashMap;
import java.util.Map;
import okhttp3.Headers;
import okhttp3.HttpUrl;
import okhttp3.Request;
import okhttp3.RequestBody;
import rxhttp.wrapper.cahce.CacheMode;

@SuppressWarnings("unchecked")
public abstract class AbstractParam<P extends AbstractParam<P>> implements Param<P> {
    private final String url;
    private final Method method;
    private final Map<String, Object> params = new LinkedHashMap<>();
    private final Headers.Builder headers = new Headers.Builder();
    private CacheMode cacheMode = CacheMode.ONLY_NETWORK;
    private String cacheKey;
    private boolean assemblyEnabled = true;

    public AbstractParam(String url, Method method) {
        this.url = url;
        this.method = method;
    }

    @Override
    public P add(String key, Object value) {
        params.put(key, value);
        return (P) this;
    }

    public P addAll(Map<String, ?> map) {
        params.putAll(map);
        return (P) this;
    }

    @Override
    public P addHeader(String name, String value) {
        headers.add(name, value);
        return (P) this;
    }

    public Map<String, Object> getParams() { return params; }
    public String getUrl() { return url; }
    public Method getMethod() { return method; }

    public P setCacheMode(CacheMode mode) { cacheMode = mode; return (P) this; }
    public CacheMode getCacheMode() { return cacheMode; }
    public P setCacheKey(String key) { cacheKey = key; return (P) this; }
    /** The key set with setCacheKey, else the url with its params. */
    public String getCacheKey() { return cacheKey != null ? cacheKey : method + " " + url + " " + params; }
    public P setAssemblyEnabled(boolean enabled) { assemblyEnabled = enabled; return (P) this; }
    public boolean isAssemblyEnabled() { return assemblyEnabled; }

    /** The body, or null for a request whose params go into the query. */
    public abstract RequestBody getRequestBody();

    public Request buildRequest() {
        RequestBody body = getRequestBody();
        HttpUrl httpUrl = HttpUrl.get(url);
        if (body == null && !params.isEmpty()) {
            HttpUrl.Builder b = httpUrl.newBuilder();
            for (Map.Entry<String, Object> e : params.entrySet())
                b.addQueryParameter(e.getKey(), e.getValue() == null ? null : String.valueOf(e.getValue()));
            httpUrl = b.build();
        }
        return new Request.Builder().url(httpUrl).headers(headers.build()).method(method.name(), body).build();
    }
}
