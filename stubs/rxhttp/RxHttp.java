// Stand-in for the class the RxHttp annotation compiler generates (rxhttp.RxHttp), with the RxHttp runtime's request
// execution: real HTTP through OkHttp on Schedulers.io(), results as RxJava 3 Observables.
package rxhttp;

import android.util.Log;
import com.talvatec.funning.android.http.encrypt.PostEncryptJsonParam;
import com.talvatec.funning.android.http.parser.ResultParser;
import com.talvatec.funning.android.http.response.HiResponse;
import io.reactivex.rxjava3.core.Observable;
import io.reactivex.rxjava3.core.ObservableEmitter;
import io.reactivex.rxjava3.functions.Consumer;
import io.reactivex.rxjava3.functions.Function;
import io.reactivex.rxjava3.schedulers.Schedulers;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.List;
import java.util.Map;
import okhttp3.Call;
import okhttp3.OkHttpClient;
import okhttp3.Protocol;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;
import rxhttp.wrapper.cahce.CacheMode;
import rxhttp.wrapper.converter.IConverter;
import rxhttp.wrapper.entity.ParameterizedTypeImpl;
import rxhttp.wrapper.entity.Progress;
import rxhttp.wrapper.param.AbstractParam;
import rxhttp.wrapper.param.FormParam;
import rxhttp.wrapper.param.JsonParam;
import rxhttp.wrapper.param.Method;
import rxhttp.wrapper.param.NoBodyParam;
import rxhttp.wrapper.param.Param;
import rxhttp.wrapper.parse.Parser;
import rxhttp.wrapper.utils.Converter;

@SuppressWarnings("unchecked")
public class RxHttp<P extends AbstractParam<P>, R extends RxHttp<P, R>> {
    protected final P param;
    private boolean assembled;

    protected RxHttp(P param) {
        this.param = param;
    }

    public static void init(OkHttpClient okClient, boolean debug) { RxHttpPlugins.init(okClient, debug); }
    public static void setConverter(IConverter converter) { RxHttpPlugins.setConverter(converter); }
    /** Every request's param passes through this callback first, unless setAssemblyEnabled(false). */
    public static void setOnParamAssembly(Function<Param<?>, Param<?>> onParamAssembly) {
        RxHttpPlugins.setOnParamAssembly(onParamAssembly);
    }

    public static RxHttpNoBodyParam get(String url) { return new RxHttpNoBodyParam(new NoBodyParam(url, Method.GET)); }
    public static RxHttpFormParam postForm(String url) { return new RxHttpFormParam(new FormParam(url, Method.POST)); }
    public static RxHttpJsonParam postJson(String url) { return new RxHttpJsonParam(new JsonParam(url, Method.POST)); }
    /** Body {"data":{params}} (see PostEncryptJsonParam). */
    public static RxHttpPostEncryptJsonParam postEncryptJson(String url) {
        return new RxHttpPostEncryptJsonParam(new PostEncryptJsonParam(url));
    }

    public R add(String key, Object value) { param.add(key, value); return (R) this; }
    public R addAll(Map<String, ?> map) { param.addAll(map); return (R) this; }
    public R addHeader(String name, String value) { param.addHeader(name, value); return (R) this; }
    public R setAssemblyEnabled(boolean enabled) { param.setAssemblyEnabled(enabled); return (R) this; }
    public R setCacheMode(CacheMode mode) { param.setCacheMode(mode); return (R) this; }
    public R setCacheKey(String key) { param.setCacheKey(key); return (R) this; }

    public <T> Observable<T> asClass(Class<T> type) {
        return asParser(response -> Converter.convert(response, type));
    }

    public <T> Observable<HiResponse<T>> asResultResponse(Class<T> type) {
        return asParser(new ResultParser<T>(type));
    }

    public <T> Observable<HiResponse<List<T>>> asResultResponseList(Class<T> type) {
        return asParser(new ResultParser<List<T>>(ParameterizedTypeImpl.get(List.class, type)));
    }

    /** Runs the request and parses its response; honours the cache mode. */
    public <T> Observable<T> asParser(Parser<T> parser) {
        return io(emitter -> {
            Request request = prepare();
            CacheMode mode = param.getCacheMode();
            String key = param.getCacheKey();
            // A cached body is used however old it is; RxHttp's own cache can also be given a
            // validity time after which it goes back to the network, and this stub neither sets
            // nor checks one.
            if (mode == CacheMode.READ_CACHE_FAILED_REQUEST_NETWORK) {
                byte[] cached = RxHttpPlugins.readCache(key);
                T result = null;
                if (cached != null) {
                    try {
                        result = parser.onParse(new Response.Builder().request(request).protocol(Protocol.HTTP_1_1)
                                .code(200).message("OK").body(ResponseBody.create(cached, null)).build());
                    } catch (IOException | RuntimeException unreadable) {
                        // fall through to the network
                    }
                }
                if (result != null) return result;
            }
            Response response = execute(emitter, request);
            if (mode != CacheMode.ONLY_NETWORK && response.isSuccessful()) {
                ResponseBody body = response.body();
                byte[] bytes = body.bytes();
                RxHttpPlugins.writeCache(key, bytes);
                response = response.newBuilder().body(ResponseBody.create(bytes, body.contentType())).build();
            }
            try (Response r = response) {
                return parser.onParse(r);
            }
        });
    }

    public Observable<String> asDownload(String destPath) {
        return asDownload(destPath, null);
    }

    /** Streams the body to destPath, reporting progress (on the request thread); emits destPath. */
    public Observable<String> asDownload(String destPath, Consumer<Progress> progressConsumer) {
        return io(emitter -> {
            Request request = prepare();
            try (Response response = execute(emitter, request)) {
                // A failed status ends the stream with a plain IOException here, while RxHttp
                // reports it as its HttpStatusCodeException, so a catch or type check for that
                // exception never matches in this stub.
                if (!response.isSuccessful()) throw new IOException("HTTP " + response.code() + " " + request.url());
                File file = new File(destPath);
                if (file.getParentFile() != null) file.getParentFile().mkdirs();
                long total = response.body().contentLength(), done = 0;
                int last = -1;
                try (InputStream in = response.body().byteStream(); OutputStream out = new FileOutputStream(file)) {
                    byte[] buf = new byte[8192];
                    for (int n; (n = in.read(buf)) != -1; ) {
                        out.write(buf, 0, n);
                        done += n;
                        int percent = total > 0 ? (int) (done * 100 / total) : -1;
                        if (progressConsumer != null && percent >= 0 && percent != last) {
                            last = percent;
                            progressConsumer.accept(new Progress(percent));
                        }
                    }
                }
                if (progressConsumer != null && last != 100) progressConsumer.accept(new Progress(100));
            }
            return destPath;
        });
    }

    private synchronized Request prepare() throws Throwable {
        Function<Param<?>, Param<?>> assembly = RxHttpPlugins.getOnParamAssembly();
        if (!assembled && param.isAssemblyEnabled() && assembly != null) assembly.apply(param);
        assembled = true;
        return param.buildRequest();
    }

    private static Response execute(ObservableEmitter<?> emitter, Request request) throws IOException {
        Call call = RxHttpPlugins.getOkHttpClient().newCall(request);
        emitter.setCancellable(call::cancel);
        Response response = call.execute();
        if (RxHttpPlugins.isDebug()) Log.d("RxHttp", request.method() + " " + request.url() + " -> " + response.code());
        return response;
    }

    private interface Work<T> {
        T run(ObservableEmitter<T> emitter) throws Throwable;
    }

    /** One emission from work on Schedulers.io(); an error after disposal is dropped, not thrown. */
    private static <T> Observable<T> io(Work<T> work) {
        return Observable.<T>create(emitter -> {
            T result;
            try {
                result = work.run(emitter);
            } catch (Throwable t) {
                emitter.tryOnError(t);
                return;
            }
            emitter.onNext(result);
            emitter.onComplete();
        }).subscribeOn(Schedulers.io());
    }
}
