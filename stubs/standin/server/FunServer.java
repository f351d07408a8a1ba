// Stand-in for the app's backend (no server ships with the app): a small HTTP server on loopback
// (JDK HttpServer + Gson) answering /api/<path> in the envelope the app parses ({code,msg,data}).
package standin.server;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import java.io.IOException;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.Executors;

public final class FunServer {
    /** The app's own version code (SystemUtils.appVersionCode()). */
    public static final long APP_VERSION_CODE = 202011231L;

    private static FunServer instance;

    public final Users users = new Users();
    private final Map<String, Route> routes = new ConcurrentHashMap<>();
    private final Gson gson = new GsonBuilder().serializeNulls().create();
    private final Set<String> uploadTokens = new HashSet<>();
    private final HttpServer http;
    private final String baseUrl;
    private JsonObject version;

    public static synchronized FunServer get() {
        if (instance == null) instance = new FunServer(Integer.getInteger("funning.server.port", 0));
        return instance;
    }

    private FunServer(int port) {
        try {
            http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        baseUrl = "http://127.0.0.1:" + http.getAddress().getPort();
        publishVersion("1.0.0", APP_VERSION_CODE, "", "", 0);
        CommonRoutes.register(this);
        AccountRoutes.register(this);
        ImRoutes.register(this);
        WalletRoutes.register(this);
        MomentRoutes.register(this);
        GroupRoutes.register(this);
        FriendRoutes.register(this);
        MiscRoutes.register(this);
        http.createContext("/api/", this::serve);
        http.setExecutor(Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "fun-server");
            t.setDaemon(true);
            return t;
        }));
        // The dispatcher thread takes its daemon flag from the thread that starts it: start it
        // from a daemon thread so the server never keeps a JVM alive.
        Thread starter = new Thread(http::start);
        starter.setDaemon(true);
        starter.start();
        try {
            starter.join();
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
        System.setProperty("funning.baseUrl", baseUrl);
    }

    public static void main(String[] args) throws InterruptedException {
        System.out.println("FunServer at " + get().baseUrl());
        new CountDownLatch(1).await();
    }

    public String baseUrl() {
        return baseUrl;
    }

    /** Serves a raw path outside /api (e.g. the file store the Qiniu SDK uploads to). */
    public void context(String path, com.sun.net.httpserver.HttpHandler h) {
        http.createContext(path, h);
    }

    /** Registers the handler of POST/GET /api/&lt;path&gt;. */
    public void route(String path, Route r) {
        if (routes.putIfAbsent(path, r) != null) throw new IllegalStateException("route registered twice: " + path);
    }

    /** The last SMS code "sent" to this phone: what the user would read in the SMS. */
    public synchronized String lastCode(String phone) {
        return users.lastCode(phone);
    }

    /** Publishes the latest app version that common/checkVersion reports (updateType 0 = no prompt, 1 forced, 2 optional). */
    public synchronized void publishVersion(String versionName, long versionCode, String downloadUrl, String updateContent, int updateType) {
        JsonObject v = new JsonObject();
        v.addProperty("lastVersionName", versionName);
        v.addProperty("lastVersionCode", versionCode);
        v.addProperty("isOpenAd", 0);
        v.addProperty("downloadUrl", downloadUrl);
        v.addProperty("updateContent", updateContent);
        v.addProperty("updateType", updateType);
        version = v;
    }

    synchronized JsonObject latestVersion() {
        return version.deepCopy();
    }

    /** A new upload token for the file store, shaped as the Qiniu SDK parses one: "ak:sign:base64url(policy)". */
    synchronized String newUploadToken() {
        String policy = "{\"scope\":\"funning\",\"deadline\":" + (System.currentTimeMillis() / 1000 + 3600) + "}";
        String t = "funning:" + UUID.randomUUID().toString().replace("-", "") + ":"
                + java.util.Base64.getUrlEncoder().encodeToString(policy.getBytes(StandardCharsets.UTF_8));
        uploadTokens.add(t);
        return t;
    }

    /** Whether common/getUploadToken issued this token (for the upload handler). */
    public synchronized boolean isUploadToken(String token) {
        return uploadTokens.contains(token);
    }

    private void serve(HttpExchange ex) throws IOException {
        int status = 200;
        JsonObject reply = new JsonObject();
        try {
            String path = ex.getRequestURI().getPath().substring("/api/".length());
            Route r = routes.get(path);
            if (r == null) {
                status = 404;
                throw new ApiError(404, "no such api: " + path);
            }
            Call c = new Call(params(ex), ex.getRequestHeaders().getFirst("token"), users);
            JsonElement data = gson.toJsonTree(r.handle(c));
            reply.addProperty("code", 200);
            reply.addProperty("msg", c.msg);
            reply.add("data", data);
        } catch (ApiError e) {
            reply.addProperty("code", e.code);
            reply.addProperty("msg", e.getMessage());
            reply.add("data", JsonNull.INSTANCE);
        } catch (RuntimeException e) {
            e.printStackTrace();
            status = 500;
            reply.addProperty("code", 500);
            reply.addProperty("msg", "server error: " + e);
            reply.add("data", JsonNull.INSTANCE);
        }
        byte[] out = gson.toJson(reply).getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        ex.sendResponseHeaders(status, out.length);
        try (OutputStream o = ex.getResponseBody()) {
            o.write(out);
        }
    }

    /** JSON body ({"data":{...}} or a bare object), form body or query string, as one object. */
    private static JsonObject params(HttpExchange ex) throws IOException {
        String body = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8).trim();
        String type = ex.getRequestHeaders().getFirst("Content-Type");
        if (body.startsWith("{") || (type != null && type.contains("json") && !body.isEmpty())) {
            JsonObject o;
            try {
                o = JsonParser.parseString(body).getAsJsonObject();
            } catch (RuntimeException e) {
                throw new ApiError(400, "bad JSON body");
            }
            JsonElement inner = o.get("data");
            return inner != null && inner.isJsonObject() ? inner.getAsJsonObject() : o;
        }
        JsonObject o = new JsonObject();
        addPairs(o, ex.getRequestURI().getRawQuery());
        addPairs(o, body);
        return o;
    }

    private static void addPairs(JsonObject o, String s) {
        if (s == null || s.isEmpty()) return;
        for (String pair : s.split("&")) {
            if (pair.isEmpty()) continue;
            int i = pair.indexOf('=');
            String k = i < 0 ? pair : pair.substring(0, i), v = i < 0 ? "" : pair.substring(i + 1);
            o.addProperty(URLDecoder.decode(k, StandardCharsets.UTF_8), URLDecoder.decode(v, StandardCharsets.UTF_8));
        }
    }
}
