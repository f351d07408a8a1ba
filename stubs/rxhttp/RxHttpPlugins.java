// Stand-in for the RxHttp library (not served on Maven Central): global settings (client, converter, assembly
// callback) and a small on-disk response cache.
package rxhttp;

import io.reactivex.rxjava3.functions.Function;
import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Comparator;
import okio.ByteString;
import okhttp3.OkHttpClient;
import rxhttp.wrapper.converter.GsonConverter;
import rxhttp.wrapper.converter.IConverter;
import rxhttp.wrapper.param.Param;

public final class RxHttpPlugins {
    private static volatile OkHttpClient client;
    private static volatile boolean debug;
    private static volatile IConverter converter;
    private static volatile Function<Param<?>, Param<?>> onParamAssembly;
    private static volatile File cacheDir;
    private static volatile long cacheMaxSize;

    private RxHttpPlugins() {}

    /** Cached response bodies go into dir; the oldest are deleted past maxSize bytes. */
    public static void setCache(File dir, long maxSize) {
        cacheDir = dir;
        cacheMaxSize = maxSize;
    }

    public static IConverter getConverter() {
        if (converter == null) converter = GsonConverter.create();
        return converter;
    }

    static void init(OkHttpClient okClient, boolean debugMode) { client = okClient; debug = debugMode; }
    static void setConverter(IConverter c) { converter = c; }
    static void setOnParamAssembly(Function<Param<?>, Param<?>> f) { onParamAssembly = f; }
    static Function<Param<?>, Param<?>> getOnParamAssembly() { return onParamAssembly; }
    static boolean isDebug() { return debug; }

    static OkHttpClient getOkHttpClient() {
        if (client == null) client = new OkHttpClient();
        return client;
    }

    private static File cacheFile(String key) {
        return cacheDir == null ? null : new File(cacheDir, ByteString.encodeUtf8(key).md5().hex());
    }

    static synchronized byte[] readCache(String key) throws IOException {
        File f = cacheFile(key);
        return f != null && f.isFile() ? Files.readAllBytes(f.toPath()) : null;
    }

    static synchronized void writeCache(String key, byte[] body) throws IOException {
        File f = cacheFile(key);
        if (f == null) return;
        cacheDir.mkdirs();
        Files.write(f.toPath(), body);
        File[] files = cacheDir.listFiles(x -> x.isFile() && x.getName().matches("[0-9a-f]{32}"));
        if (files == null) return;
        Arrays.sort(files, Comparator.comparingLong(File::lastModified).reversed());
        long total = 0;
        for (File file : files) {
            total += file.length();
            if (total > cacheMaxSize && !file.equals(f)) file.delete();
        }
    }
}
