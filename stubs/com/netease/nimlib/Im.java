// Stand-in for the NetEase NIM (Yunxin) IM SDK (not served on Maven Central; see shared/notes/deps.md §4(a)).
// The SDK's inside: client state, HTTP to the IM routes of the stand-in server (system property
// funning.baseUrl, read at call time), the delivery long-poll and the message <-> JSON mapping.
package com.netease.nimlib;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
import com.netease.nimlib.sdk.InvocationFuture;
import com.netease.nimlib.sdk.Observer;
import com.netease.nimlib.sdk.SDKOptions;
import com.netease.nimlib.sdk.StatusCode;
import com.netease.nimlib.sdk.auth.LoginInfo;
import com.netease.nimlib.sdk.auth.constant.LoginSyncStatus;
import com.netease.nimlib.sdk.msg.attachment.AudioAttachment;
import com.netease.nimlib.sdk.msg.attachment.FileAttachment;
import com.netease.nimlib.sdk.msg.attachment.ImageAttachment;
import com.netease.nimlib.sdk.msg.attachment.LocationAttachment;
import com.netease.nimlib.sdk.msg.attachment.MsgAttachment;
import com.netease.nimlib.sdk.msg.attachment.MsgAttachmentParser;
import com.netease.nimlib.sdk.msg.attachment.VideoAttachment;
import com.netease.nimlib.sdk.msg.constant.MsgDirectionEnum;
import com.netease.nimlib.sdk.msg.constant.MsgStatusEnum;
import com.netease.nimlib.sdk.msg.constant.MsgTypeEnum;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.sdk.msg.model.CustomNotification;
import com.netease.nimlib.sdk.msg.model.IMMessage;
import com.netease.nimlib.sdk.msg.model.RecentContact;
import com.netease.nimlib.sdk.msg.model.StickTopSessionInfo;
import com.netease.nimlib.sdk.team.model.IMMessageFilter;
import com.netease.nimlib.sdk.uinfo.model.NimUserInfo;
import java.io.File;
import java.io.IOException;
import java.math.BigDecimal;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.Callable;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.TimeUnit;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * Holds the client's login state and routes each SDK call through an HTTP post to funning.baseUrl.
 * After login, a daemon thread long-polls im/poll, and dispatch turns the events into messages,
 * recents and notifications posted to the static observer lists on the main thread. A generation
 * counter, bumped by init, login, logout and a poll refused with 401 or 409, ends old poll threads
 * and drops their late results. The uuid-keyed message map keeps one object per message across
 * receive and history.
 */
public final class Im {
    private Im() {
    }

    /** A request the IM server refused: RequestCallback.onFailed(code). */
    public static final class Failure extends RuntimeException {
        public final int code;

        Failure(int code, String msg) {
            super(msg);
            this.code = code;
        }
    }

    /** The observers of one event kind; events reach them on the main thread. */
    public static final class Observers<T> {
        private final List<Observer<T>> list = new CopyOnWriteArrayList<>();

        public void register(Observer<T> o, boolean register) {
            if (!register) list.remove(o);
            else if (!list.contains(o)) list.add(o);
        }

        public void post(T event) {
            main(() -> {
                for (Observer<T> o : list) o.onEvent(event);
            });
        }
    }

    public static final Observers<StatusCode> ONLINE = new Observers<>();
    public static final Observers<LoginSyncStatus> SYNC = new Observers<>();
    public static final Observers<List<IMMessage>> RECEIVE = new Observers<>();
    public static final Observers<List<RecentContact>> RECENT = new Observers<>();
    public static final Observers<CustomNotification> NOTIFY = new Observers<>();
    public static final Observers<IMMessage> STATUS = new Observers<>();

    public static final Gson GSON = new Gson();
    private static final MediaType JSON = MediaType.get("application/json; charset=utf-8");
    private static final OkHttpClient HTTP = new OkHttpClient.Builder().readTimeout(20, TimeUnit.SECONDS).build();

    private static Context context;
    private static SDKOptions options = new SDKOptions();
    private static volatile String account, token, session;
    private static volatile int generation;
    /** The last poll whose messages have reached the observers: the local store (history) holds no later one. */
    private static volatile int received;
    public static volatile MsgAttachmentParser parser;
    public static volatile IMMessageFilter filter;
    /** This account's messages already handed out, by uuid: the app gets the same object each time. */
    public static final Map<String, IMMessage> messages = new ConcurrentHashMap<>();
    /** Profiles fetched through UserService.fetchUserInfo. */
    public static final Map<String, NimUserInfo> users = new ConcurrentHashMap<>();
    /** Client-side settings of this account: pinned sessions and muted P2P peers. */
    public static final Map<String, StickTopSessionInfo> stickTop = new ConcurrentHashMap<>();
    public static final Map<String, Boolean> muted = new ConcurrentHashMap<>();

    public static void main(Runnable r) {
        new Handler(Looper.getMainLooper()).post(r);
    }

    public static String account() {
        return account;
    }

    // ---- init and login ----

    /** NIMClient.init: a fresh SDK (as in a new process): no login, no observers, no cached data. */
    public static synchronized void init(Context ctx, SDKOptions opts) {
        generation++;
        context = ctx == null ? null : ctx.getApplicationContext();
        options = opts == null ? new SDKOptions() : opts;
        account = token = session = null;
        parser = null;
        filter = null;
        for (Observers<?> o : new Observers<?>[] {ONLINE, SYNC, RECEIVE, RECENT, NOTIFY, STATUS}) o.list.clear();
        forgetAccountData();
    }

    private static void forgetAccountData() {
        messages.clear();
        users.clear();
        stickTop.clear();
        muted.clear();
    }

    /**
     * Posts im/login {imAccount, imToken}; on success this client is that account, hands what was
     * queued for it to the observers (the login sync) and starts polling.
     */
    public static synchronized void login(LoginInfo info) throws IOException {
        ONLINE.post(StatusCode.LOGINING);
        String s = UUID.randomUUID().toString();
        JsonObject d = new JsonObject();
        d.addProperty("imAccount", info.getAccount());
        d.addProperty("imToken", info.getToken());
        d.addProperty("session", s);
        JsonElement r;
        try {
            r = call("im/login", d);
        } catch (Failure e) {
            ONLINE.post(e.code == 302 ? StatusCode.PWD_ERROR : StatusCode.UNLOGIN);
            throw e;
        } catch (IOException | RuntimeException e) {
            ONLINE.post(StatusCode.UNLOGIN);
            throw e;
        }
        if (!info.getAccount().equals(account)) forgetAccountData();
        account = info.getAccount();
        token = info.getToken();
        session = s;
        received = r.getAsJsonObject().get("poll").getAsInt();
        int gen = ++generation;
        ONLINE.post(StatusCode.LOGINED);
        SYNC.post(LoginSyncStatus.BEGIN_SYNC);
        dispatch(r.getAsJsonObject().getAsJsonArray("events"), gen);
        SYNC.post(LoginSyncStatus.SYNC_COMPLETED);
        Thread t = new Thread(() -> poll(gen), "nim-poll");
        t.setDaemon(true);
        t.start();
    }

    public static synchronized void logout() {
        generation++;
        account = token = session = null;
        forgetAccountData();
        ONLINE.post(StatusCode.UNLOGIN);
    }

    /** Long-polls im/poll while this login lasts and hands what arrives to the observers. */
    private static void poll(int gen) {
        boolean broken = false;
        // Each login starts its own thread with its generation. A thread whose generation is no
        // longer current stops at the next check, and a reply that arrives after that is
        // discarded.
        while (gen == generation) {
            try {
                JsonElement events = call("im/poll", new JsonObject());
                if (gen != generation) return;
                if (broken) ONLINE.post(StatusCode.LOGINED);
                broken = false;
                dispatch(events.getAsJsonArray(), gen);
            } catch (Failure e) {
                // 401: token no longer valid; 409: this account logged in again elsewhere
                if (e.code != 401 && e.code != 409) {
                    broken = pause(gen, broken);
                    continue;
                }
                synchronized (Im.class) {
                    if (gen == generation) {
                        generation++;
                        account = token = session = null;
                        ONLINE.post(StatusCode.UNLOGIN);
                    }
                }
                return;
            } catch (Exception e) {
                broken = pause(gen, broken);
            }
        }
    }

    private static boolean pause(int gen, boolean broken) {
        if (!broken && gen == generation) ONLINE.post(StatusCode.NET_BROKEN);
        try {
            // A fixed 500 ms retry; NET_BROKEN is posted once per outage, and LOGINED is posted
            // again on the first good poll.
            Thread.sleep(500);
        } catch (InterruptedException ignored) {
            // nothing interrupts the poll thread; the loop ends when the login does
        }
        return true;
    }

    private static void dispatch(JsonArray events, int gen) {
        List<IMMessage> received = new ArrayList<>();
        List<RecentContact> recents = new ArrayList<>();
        List<CustomNotification> notes = new ArrayList<>();
        for (JsonElement e : events) {
            JsonObject o = e.getAsJsonObject();
            quiet(() -> {
                switch (o.get("kind").getAsString()) {
                    case "msg":
                        IMMessage m = message(o.getAsJsonObject("msg"));
                        if (!ignored(m)) received.add(m);
                        break;
                    case "recent":
                        recents.add(GSON.fromJson(o.get("recent"), RecentContact.class));
                        break;
                    case "notify":
                        notes.add(GSON.fromJson(o.get("notify"), CustomNotification.class));
                        break;
                    default:
                }
            });
        }
        if (!received.isEmpty()) RECEIVE.post(received);
        if (!recents.isEmpty()) RECENT.post(recents);
        for (CustomNotification n : notes) NOTIFY.post(n);
        if (events.size() > 0) {
            // The poll number is read from the first event only. It is set on the main thread
            // after the observer posts queued before it, so history never shows a poll's messages
            // before RECEIVE has delivered them.
            int poll = events.get(0).getAsJsonObject().get("poll").getAsInt();
            main(() -> {
                if (gen == generation) Im.received = poll;
            });
        }
    }

    // ---- requests ----

    /**
     * Posts {"data": data} to /api/&lt;route&gt; (adding this client's IM credentials) and returns the
     * reply's data; a reply code other than 200 throws Failure.
     */
    public static JsonElement call(String route, JsonObject data) throws IOException {
        String base = System.getProperty("funning.baseUrl");
        if (base == null || base.isEmpty()) throw new IOException("system property funning.baseUrl is not set");
        if (!data.has("imAccount") && account != null) {
            data.addProperty("imAccount", account);
            data.addProperty("imToken", token);
            data.addProperty("session", session);
        }
        JsonObject body = new JsonObject();
        body.add("data", data);
        Request req = new Request.Builder().url(base + "/api/" + route)
                .post(RequestBody.create(GSON.toJson(body), JSON)).build();
        try (Response r = HTTP.newCall(req).execute()) {
            JsonObject env = JsonParser.parseString(r.body().string()).getAsJsonObject();
            int code = env.get("code").getAsInt();
            if (code != 200) throw new Failure(code, env.has("msg") ? env.get("msg").getAsString() : "");
            JsonElement d = env.get("data");
            return d == null ? JsonNull.INSTANCE : d;
        }
    }

    /** Runs the request now; the future hands its outcome to the callback on the main thread. */
    public static <T> InvocationFuture<T> future(Callable<T> work) {
        T result = null;
        int code = 200;
        Throwable error = null;
        try {
            result = work.call();
        } catch (Failure f) {
            code = f.code;
        } catch (Throwable t) {
            error = t;
        }
        T r = result;
        int c = code;
        Throwable e = error;
        return callback -> {
            if (callback == null) return;
            main(() -> {
                if (e != null) callback.onException(e);
                else if (c != 200) callback.onFailed(c);
                else callback.onSuccess(r);
            });
        };
    }

    public interface Work {
        void run() throws Exception;
    }

    /** For the SDK's void calls: a refused or failed request is logged, not thrown. */
    public static void quiet(Work w) {
        try {
            w.run();
        } catch (Exception e) {
            System.err.println("NIM stand-in: " + e);
        }
    }

    // ---- messages <-> JSON ----

    public static JsonObject json(IMMessage m) {
        JsonObject o = new JsonObject();
        o.addProperty("uuid", m.getUuid());
        o.addProperty("sessionId", m.getSessionId());
        o.addProperty("sessionType", m.getSessionType().name());
        o.addProperty("msgType", m.getMsgType().name());
        o.addProperty("content", m.getContent());
        if (m.getAttachment() != null) o.addProperty("attach", m.getAttachment().toJson(false));
        o.addProperty("time", m.getTime());
        o.addProperty("fromAccount", m.getFromAccount());
        o.addProperty("status", m.getStatus().name());
        o.addProperty("pushContent", m.getPushContent());
        if (m.getRemoteExtension() != null) o.add("remoteExt", GSON.toJsonTree(m.getRemoteExtension()));
        if (m.getLocalExtension() != null) o.add("localExt", GSON.toJsonTree(m.getLocalExtension()));
        return o;
    }

    /** The message of this JSON: the object already handed out for its uuid, else a new one. */
    public static IMMessage message(JsonObject o) {
        String uuid = o.get("uuid").getAsString();
        // Returning the cached object means later JSON for a known uuid updates only time and
        // status; the other fields keep their first values.
        IMMessage m = messages.get(uuid);
        if (m == null) {
            m = new IMMessage();
            m.setUuid(uuid);
            m.setSessionId(str(o, "sessionId"));
            m.setSessionType(SessionTypeEnum.valueOf(str(o, "sessionType")));
            m.setMsgType(MsgTypeEnum.valueOf(str(o, "msgType")));
            m.setContent(str(o, "content") == null ? "" : str(o, "content"));
            m.setFromAccount(str(o, "fromAccount"));
            m.setDirect(m.getFromAccount() != null && m.getFromAccount().equals(account) ? MsgDirectionEnum.Out : MsgDirectionEnum.In);
            m.setPushContent(str(o, "pushContent"));
            m.setRemoteExtension(map(o.get("remoteExt")));
            m.setLocalExtension(map(o.get("localExt")));
            m.setAttachment(attachment(m.getMsgType(), str(o, "attach")));
            messages.put(uuid, m);
        }
        m.setTime(o.get("time").getAsLong());
        m.setStatus(MsgStatusEnum.valueOf(str(o, "status")));
        return m;
    }

    /**
     * The messages of a JSON array from the local store, without those of a poll whose messages
     * have not yet reached the observers (they come to the app that way) and those the registered
     * IMMessageFilter ignores.
     */
    public static List<IMMessage> messages(JsonElement array) {
        List<IMMessage> out = new ArrayList<>();
        if (array == null || !array.isJsonArray()) return out;
        for (JsonElement e : array.getAsJsonArray()) {
            JsonElement poll = e.getAsJsonObject().get("poll");
            // Example: with received at 7, a stored message tagged poll 8 is skipped until the
            // poll-8 dispatch has reached the observers.
            if (poll != null && poll.getAsInt() > received) continue;
            IMMessage m = message(e.getAsJsonObject());
            if (!ignored(m)) out.add(m);
        }
        return out;
    }

    private static boolean ignored(IMMessage m) {
        IMMessageFilter f = filter;
        return f != null && f.shouldIgnore(m);
    }

    public static List<RecentContact> recents(JsonElement array) {
        List<RecentContact> out = new ArrayList<>();
        if (array != null && array.isJsonArray()) {
            for (JsonElement e : array.getAsJsonArray()) out.add(GSON.fromJson(e, RecentContact.class));
        }
        return out;
    }

    private static MsgAttachment attachment(MsgTypeEnum type, String s) {
        if (s == null || s.isEmpty()) return null;
        FileAttachment f;
        switch (type) {
            case custom:
                MsgAttachmentParser p = parser;
                return p == null ? null : p.parse(s);
            case location:
                return LocationAttachment.fromJson(s);
            case image:
                f = FileAttachment.fromJson(s, ImageAttachment.class);
                break;
            case video:
                f = FileAttachment.fromJson(s, VideoAttachment.class);
                break;
            case audio:
                f = FileAttachment.fromJson(s, AudioAttachment.class);
                break;
            case file:
                f = FileAttachment.fromJson(s, FileAttachment.class);
                break;
            default:
                return null;
        }
        FileAttachment got = f;
        // With preloadAttach set, the file is fetched synchronously while the message is built; a
        // failed download is only logged and leaves the attachment as parsed.
        if (options.preloadAttach) quiet(() -> download(got));
        return got;
    }

    /** Uploads the sender's file (im/upload) unless it already has a url. */
    public static void upload(MsgAttachment a) throws IOException {
        if (!(a instanceof FileAttachment)) return;
        FileAttachment f = (FileAttachment) a;
        if (f.getUrl() != null && !f.getUrl().isEmpty()) return;
        if (f.getPath() == null || !new File(f.getPath()).isFile()) throw new IOException("attachment file missing: " + f.getPath());
        JsonObject d = new JsonObject();
        d.addProperty("name", f.getFileName());
        d.addProperty("data", Base64.getEncoder().encodeToString(Files.readAllBytes(new File(f.getPath()).toPath())));
        JsonObject r = call("im/upload", d).getAsJsonObject();
        f.setUrl(r.get("url").getAsString());
        f.setMd5(r.get("md5").getAsString());
        f.setSize(r.get("size").getAsLong());
    }

    /** Fetches a received file (im/file) into the SDK storage folder and sets its path. */
    private static void download(FileAttachment f) throws IOException {
        if (f.getMd5() == null || f.getMd5().isEmpty()) return;
        String ext = f.getExtension() == null || f.getExtension().isEmpty() ? "" : "." + f.getExtension();
        File dir = options.sdkStorageRootPath != null ? new File(options.sdkStorageRootPath, "file")
                : new File(context != null ? context.getCacheDir() : new File(System.getProperty("java.io.tmpdir")), "nim/file");
        File out = new File(dir, f.getMd5() + ext);
        if (!out.isFile()) {
            JsonObject d = new JsonObject();
            d.addProperty("md5", f.getMd5());
            byte[] bytes = Base64.getDecoder().decode(call("im/file", d).getAsString());
            dir.mkdirs();
            File tmp = new File(dir, f.getMd5() + ".part");
            Files.write(tmp.toPath(), bytes);
            if (!tmp.renameTo(out)) throw new IOException("cannot store " + out);
        }
        f.setPath(out.getPath());
    }

    private static String str(JsonObject o, String key) {
        JsonElement e = o.get(key);
        return e == null || e.isJsonNull() ? null : e.getAsString();
    }

    /** A JSON object as a map whose whole numbers are Integer (or Long when too big), as the app compares them. */
    private static Map<String, Object> map(JsonElement e) {
        if (e == null || !e.isJsonObject()) return null;
        Map<String, Object> m = new HashMap<>();
        for (Map.Entry<String, JsonElement> x : e.getAsJsonObject().entrySet()) m.put(x.getKey(), value(x.getValue()));
        return m;
    }

    private static Object value(JsonElement v) {
        if (v.isJsonNull()) return null;
        if (v.isJsonObject()) return map(v);
        if (v.isJsonArray()) {
            List<Object> l = new ArrayList<>();
            for (JsonElement x : v.getAsJsonArray()) l.add(value(x));
            return l;
        }
        JsonPrimitive p = v.getAsJsonPrimitive();
        if (p.isBoolean()) return p.getAsBoolean();
        if (p.isString()) return p.getAsString();
        BigDecimal d = p.getAsBigDecimal();
        try {
            long l = d.longValueExact();
            // Example: 5 becomes Integer 5, 3000000000 becomes Long, and 1.5, which has no exact
            // long, becomes Double 1.5.
            return l == (int) l ? (Object) Integer.valueOf((int) l) : (Object) Long.valueOf(l);
        } catch (ArithmeticException x) {
            return d.doubleValue();
        }
    }
}
