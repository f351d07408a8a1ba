// Stand-in for the app's backend and for the Qiniu cloud (neither ships with the app): favourites
// (collection/*), reports (common/report), PC login by QR code (user/pc/*, jobs S2-S3), QR code
// images (/qr, job S1), and the file store the Qiniu SDK uploads to (/files: a Qiniu form upload,
// read back by key).
package standin.server;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.URLConnection;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.zip.CRC32;
import javax.imageio.ImageIO;

public final class MiscRoutes {
    public static final int PAGE_SIZE = 20;
    /** How long a PC login QR code can be scanned and confirmed. */
    public static final long PC_CODE_TTL_MS = 5 * 60 * 1000;

    private static final class Pc {
        String code, type, scannedBy, user;
        long time;
    }

    private static final Object FILES = new Object();
    private static final Map<String, byte[]> files = new HashMap<>();   // key -> bytes (FILES lock)
    // The rest is guarded by the Users lock.
    private static final List<JsonObject> collections = new ArrayList<>();
    private static final List<JsonObject> reports = new ArrayList<>();
    private static final Map<String, Pc> pcLogins = new HashMap<>();
    private static final Map<String, String> lastScanned = new HashMap<>(); // userId -> PC code
    private static final SecureRandom random = new SecureRandom();
    private static FunServer server;
    private static long nextId = 1;

    private MiscRoutes() {
    }

    static void register(FunServer s) {
        server = s;
        Users users = s.users;
        s.context("/files", MiscRoutes::files);
        s.context("/qr", MiscRoutes::qr);

        // {fromId, msgType (1 text, 2 voice, 3 image, 4 video, 5 file, 6 web link), msgBody {...}, fromType (1 user, 2 group)}
        // -> null. The body needs its type's main field; an uploaded file's key must be in the store.
        s.route("collection/add", c -> {
            synchronized (users) {
                Users.User me = me(users, c);
                int type = c.num("msgType", 0), fromType = c.num("fromType", 0);
                String fromId = c.need("fromId", "source");
                String[] main = {null, "content", "voiceUrl", "imageUrl", "videoUrl", "fileUrl", "linkUrl"};
                if (type < 1 || type > 6) throw new ApiError(400, "invalid msgType");
                JsonObject body = body(c);
                String value = body.has(main[type]) && body.get(main[type]).isJsonPrimitive() ? body.get(main[type]).getAsString() : "";
                if (value.isEmpty()) throw new ApiError(400, "msgBody has no " + main[type]);
                if (type > 1 && type < 6 && !value.contains("://") && !hasFile(value)) throw new ApiError(1401, "file not uploaded: " + value);
                if (fromType == 1) {
                    if (users.byId(fromId) == null) throw new ApiError(1004, "user does not exist");
                } else if (fromType == 2) {
                    if (MomentRoutes.groups.groupName(fromId) == null) throw new ApiError(1402, "no such group");
                    if (!MomentRoutes.groups.isMember(fromId, me.userId)) throw new ApiError(403, "not a member of this group");
                } else {
                    throw new ApiError(400, "invalid fromType");
                }
                JsonObject o = new JsonObject();
                o.addProperty("id", String.valueOf(nextId++));
                o.addProperty("owner", me.userId);
                o.addProperty("msgType", type);
                o.addProperty("msgBody", body.toString());
                o.addProperty("fromType", fromType);
                o.addProperty("fromId", fromId);
                o.addProperty("time", System.currentTimeMillis());
                collections.add(o);
                c.msg = "collected";
                return null;
            }
        });

        // {page, msgType (0 all, 1-6)} -> [CollectionListBean], newest first; msgBody is the JSON
        // text, urlTitle the prefix that turns its keys into URLs.
        s.route("collection/list", c -> {
            synchronized (users) {
                Users.User me = me(users, c);
                int type = c.num("msgType", 0), page = Math.max(c.num("page", 1), 1);
                if (type < 0 || type > 6) throw new ApiError(400, "invalid msgType");
                List<JsonObject> mine = new ArrayList<>();
                for (int i = collections.size() - 1; i >= 0; i--) {
                    JsonObject o = collections.get(i);
                    if (o.get("owner").getAsString().equals(me.userId) && (type == 0 || o.get("msgType").getAsInt() == type)) mine.add(o);
                }
                List<JsonObject> out = new ArrayList<>();
                for (int i = (page - 1) * PAGE_SIZE; i < Math.min(page * PAGE_SIZE, mine.size()); i++) {
                    JsonObject o = mine.get(i);
                    long t = o.get("time").getAsLong();
                    String fromId = o.get("fromId").getAsString();
                    String name;
                    if (o.get("fromType").getAsInt() == 1) {
                        Users.User u = users.byId(fromId);
                        name = u == null ? "" : u.nickname;
                    } else {
                        name = MomentRoutes.groups.groupName(fromId);
                    }
                    JsonObject b = new JsonObject();
                    b.add("id", o.get("id"));
                    b.add("msgType", o.get("msgType"));
                    b.add("msgBody", o.get("msgBody"));
                    b.add("formType", o.get("fromType"));
                    b.addProperty("fromName", name == null ? "" : name);
                    b.addProperty("urlTitle", filePrefix());
                    b.addProperty("createStr", new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date(t)));
                    b.addProperty("shortTime", shortTime(t));
                    out.add(b);
                }
                return out;
            }
        });

        // {imgs (uploaded keys, comma-joined), category (as the app's callers send it: 1 a user, from the
        // friend and group member settings; 3 a group, from a moment's menu), content, dataId, reportTag} -> null
        s.route("common/report", c -> {
            synchronized (users) {
                Users.User me = me(users, c);
                int category = c.num("category", 0);
                String dataId = c.need("dataId", "reported item"), tag = c.need("reportTag", "report category");
                String content = c.need("content", "report content"), imgs = c.need("imgs", "images");
                if (category == 1) {
                    if (users.byId(dataId) == null) throw new ApiError(1004, "user does not exist");
                    if (dataId.equals(me.userId)) throw new ApiError(1301, "you cannot report yourself");
                } else if (category == 3) {
                    if (MomentRoutes.groups.groupName(dataId) == null) throw new ApiError(1402, "no such group");
                } else {
                    throw new ApiError(400, "invalid category");
                }
                List<String> keys = new ArrayList<>();
                for (String k : imgs.split(",")) {
                    if (k.trim().isEmpty()) continue;
                    if (!hasFile(k.trim())) throw new ApiError(1401, "image not uploaded: " + k.trim());
                    keys.add(k.trim());
                }
                JsonObject o = new JsonObject();
                o.addProperty("id", String.valueOf(nextId++));
                o.addProperty("reporter", me.userId);
                o.addProperty("category", category);
                o.addProperty("dataId", dataId);
                o.addProperty("reportTag", tag);
                o.addProperty("content", content);
                o.addProperty("imgs", String.join(",", keys));
                o.addProperty("time", System.currentTimeMillis());
                reports.add(o);
                c.msg = "report received";
                return null;
            }
        });

        // {code} -> "Mac" | "Windows": the PC waiting on this QR code; marks it scanned by me
        s.route("user/pc/scanCode", c -> {
            synchronized (users) {
                Users.User me = me(users, c);
                Pc p = pc(c.need("code", "code"));
                p.scannedBy = me.userId;
                lastScanned.put(me.userId, p.code);
                return p.type;
            }
        });

        // {code?} -> null, msg "PC login confirmed": logs the PC in as me (the code given, else the
        // one I last scanned); my app gets cmd 10090 {pc_status: 1}.
        s.route("user/pc/login", c -> {
            String me;
            synchronized (users) {
                me = me(users, c).userId;
                String code = c.str("code") != null && !c.str("code").isEmpty() ? c.str("code") : lastScanned.get(me);
                if (code == null) throw new ApiError(1202, "scan the login QR code on the computer first");
                Pc p = pc(code);
                p.user = me;
                lastScanned.remove(me);
            }
            JsonObject d = new JsonObject();
            d.addProperty("pc_status", 1);
            JsonObject o = new JsonObject();
            o.addProperty("msgType", 10090);
            o.add("msgData", d);
            ImRoutes.notify(me, me, o.toString());
            c.msg = "PC login confirmed";
            return null;
        });
    }

    // ---- for the other routes and for tests ----

    /** Where an upload key is served (baseUrl + "/files/"). */
    public static String filePrefix() {
        return server == null ? "" : server.baseUrl() + "/files/";
    }

    /** An upload key ("avatar/ab.jpg") as its URL; URLs, "" and null stay as they are (null -> ""). */
    public static String fileUrl(String key) {
        if (key == null || key.isEmpty() || key.contains("://")) return key == null ? "" : key;
        return filePrefix() + (key.startsWith("/") ? key.substring(1) : key);
    }

    /** The stored bytes of an upload key (a copy), null if none. */
    public static byte[] file(String key) {
        synchronized (FILES) {
            byte[] b = files.get(key);
            return b == null ? null : b.clone();
        }
    }

    /** Stores bytes under key as an upload would (for tests and server-made files). */
    public static void putFile(String key, byte[] bytes) {
        synchronized (FILES) {
            files.put(key, bytes.clone());
        }
    }

    /** URL of a PNG QR code holding text. */
    public static String qrUrl(String text) {
        return server.baseUrl() + "/qr?text=" + URLEncoder.encode(text, StandardCharsets.UTF_8);
    }

    /** QR code URL of a user card (type 1, as QRCodeParseHelper reads it): for UserInfoBean.qrCodeUrl. */
    public static String userQrUrl(String userId) {
        return qrUrl("Funny://qr?type=1&id=" + userId);
    }

    /** QR code URL of a group card (type 2): for GroupInfoBean.groupQrCode. */
    public static String groupQrUrl(String groupId) {
        return qrUrl("Funny://qr?type=2&id=" + groupId);
    }

    /** A computer asks to log in ("Mac" or "Windows"): its new code, shown to the phone as QR text pcQrText(code). */
    public static String newPcLogin(String pcType) {
        synchronized (server.users) {
            Pc p = new Pc();
            byte[] b = new byte[8];
            random.nextBytes(b);
            p.code = hex(b);
            p.type = pcType;
            p.time = System.currentTimeMillis();
            pcLogins.put(p.code, p);
            return p.code;
        }
    }

    /** The text of the PC login QR code (type 3 with the code, as QRCodeParseHelper reads it). */
    public static String pcQrText(String code) {
        return "Funny://pc?type=3&code=" + code;
    }

    /** The userId that confirmed this PC login, null while unconfirmed. */
    public static String pcLoginUser(String code) {
        synchronized (server.users) {
            Pc p = pcLogins.get(code);
            return p == null ? null : p.user;
        }
    }

    /** Copies of the stored favourites ({id, owner, msgType, msgBody, fromType, fromId, time}), oldest first. */
    public static List<JsonObject> collections() {
        synchronized (server.users) {
            List<JsonObject> l = new ArrayList<>();
            collections.forEach(o -> l.add(o.deepCopy()));
            return l;
        }
    }

    /** Copies of the received reports ({id, reporter, category, dataId, reportTag, content, imgs, time}), oldest first. */
    public static List<JsonObject> reports() {
        synchronized (server.users) {
            List<JsonObject> l = new ArrayList<>();
            reports.forEach(o -> l.add(o.deepCopy()));
            return l;
        }
    }

    // ---- helpers ----

    private static Users.User me(Users users, Call c) {
        Users.User u = users.byId(c.userId());
        if (u == null) throw new ApiError(401, "please log in");
        return u;
    }

    private static JsonObject body(Call c) {
        JsonElement e = c.data.get("msgBody");
        try {
            if (e != null && e.isJsonPrimitive()) e = JsonParser.parseString(e.getAsString());
        } catch (RuntimeException x) {
            e = null;
        }
        if (e == null || !e.isJsonObject()) throw new ApiError(400, "msgBody is not a JSON object");
        return e.getAsJsonObject();
    }

    private static boolean hasFile(String key) {
        int q = key.indexOf('?');
        synchronized (FILES) {
            return files.containsKey(q < 0 ? key : key.substring(0, q));
        }
    }

    /** The live PC login of this code; ApiError if unknown, expired or already confirmed. */
    private static Pc pc(String code) {
        Pc p = pcLogins.get(code);
        if (p == null || System.currentTimeMillis() - p.time > PC_CODE_TTL_MS) throw new ApiError(1201, "the QR code is invalid or expired");
        if (p.user != null) throw new ApiError(1203, "the QR code was already used");
        return p;
    }

    /** Today "HH:mm", earlier this year "MM-dd", else "yyyy-MM-dd". */
    private static String shortTime(long t) {
        Calendar now = Calendar.getInstance(), then = Calendar.getInstance();
        then.setTimeInMillis(t);
        String f = now.get(Calendar.YEAR) != then.get(Calendar.YEAR) ? "yyyy-MM-dd"
                : now.get(Calendar.DAY_OF_YEAR) != then.get(Calendar.DAY_OF_YEAR) ? "MM-dd" : "HH:mm";
        return new SimpleDateFormat(f).format(new Date(t));
    }

    private static String hex(byte[] b) {
        StringBuilder s = new StringBuilder();
        for (byte x : b) s.append(String.format("%02x", x));
        return s.toString();
    }

    // ---- the file store: Qiniu form upload (POST /files) and read by key (GET /files/<key>) ----

    private static void files(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath();
            if ("GET".equals(ex.getRequestMethod())) {
                String key = path.startsWith("/files/") ? path.substring("/files/".length()) : "";
                byte[] b = file(key);
                if (b == null) {
                    qiniuError(ex, 612, "no such file or directory");
                    return;
                }
                String type = URLConnection.guessContentTypeFromName(key);
                send(ex, 200, type == null ? "application/octet-stream" : type, b);
                return;
            }
            if (!"POST".equals(ex.getRequestMethod())) {
                qiniuError(ex, 405, "method not allowed");
                return;
            }
            String ct = ex.getRequestHeaders().getFirst("Content-Type");
            int bi = ct == null ? -1 : ct.indexOf("boundary=");
            if (bi < 0) {
                qiniuError(ex, 400, "not a multipart form");
                return;
            }
            Map<String, byte[]> parts = multipart(ex.getRequestBody().readAllBytes(), ct.substring(bi + 9).replace("\"", "").trim());
            String token = text(parts.get("token"));
            if (token == null || !server.isUploadToken(token) || expired(token)) {
                qiniuError(ex, 401, "bad token");
                return;
            }
            byte[] data = parts.get("file");
            if (data == null || data.length == 0) {
                qiniuError(ex, 400, "file is empty");
                return;
            }
            String crc = text(parts.get("crc32"));
            if (crc != null) {
                CRC32 c = new CRC32();
                c.update(data);
                if (!crc.trim().equals(String.valueOf(c.getValue()))) {
                    qiniuError(ex, 406, "crc32 not match");
                    return;
                }
            }
            String hash = etag(data), key = text(parts.get("key"));
            if (key == null || key.isEmpty()) key = hash;
            synchronized (FILES) {
                byte[] old = files.get(key);
                // In this stub, a different body under an existing key is refused with 614
                // whatever the token says. Qiniu allows that overwrite when the token's scope
                // names the key itself (bucket:key).
                if (old != null && !Arrays.equals(old, data)) {
                    qiniuError(ex, 614, "file exists");
                    return;
                }
                files.put(key, data);
            }
            JsonObject o = new JsonObject();
            o.addProperty("key", key);
            o.addProperty("hash", hash);
            send(ex, 200, "application/json", o.toString().getBytes(StandardCharsets.UTF_8));
        } catch (RuntimeException e) {
            e.printStackTrace();
            qiniuError(ex, 500, "server error: " + e);
        }
    }

    /** Whether the upload token's policy deadline (seconds) has passed. */
    private static boolean expired(String token) {
        String[] p = token.split(":");
        if (p.length != 3) return true;
        try {
            JsonObject policy = JsonParser.parseString(new String(Base64.getUrlDecoder().decode(p[2]), StandardCharsets.UTF_8)).getAsJsonObject();
            // Only the put policy's deadline is read here. Qiniu also applies the policy's other
            // fields, such as scope, returnBody and fsizeLimit, which this stub ignores, so a
            // successful upload here gets the plain {key, hash} reply whatever the policy asks
            // for.
            return policy.get("deadline").getAsLong() < System.currentTimeMillis() / 1000;
        } catch (RuntimeException e) {
            return true;
        }
    }

    /** Qiniu's file hash: 4 MB blocks; one block: 0x16 + sha1, more: 0x96 + sha1 of the blocks' sha1s; url-safe base64. */
    private static String etag(byte[] data) {
        int block = 4 << 20;
        try {
            MessageDigest sha = MessageDigest.getInstance("SHA-1");
            byte[] digest;
            byte prefix;
            if (data.length <= block) {
                digest = sha.digest(data);
                prefix = 0x16;
            } else {
                ByteArrayOutputStream all = new ByteArrayOutputStream();
                for (int i = 0; i < data.length; i += block) {
                    sha.update(data, i, Math.min(block, data.length - i));
                    all.writeBytes(sha.digest());
                }
                digest = sha.digest(all.toByteArray());
                prefix = (byte) 0x96;
            }
            byte[] out = new byte[digest.length + 1];
            out[0] = prefix;
            System.arraycopy(digest, 0, out, 1, digest.length);
            return Base64.getUrlEncoder().encodeToString(out);
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    /** The parts of a multipart/form-data body by field name. */
    private static Map<String, byte[]> multipart(byte[] body, String boundary) {
        Map<String, byte[]> parts = new HashMap<>();
        byte[] delim = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
        byte[] next = ("\r\n--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
        byte[] blank = "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1);
        int pos = indexOf(body, delim, 0);
        while (pos >= 0) {
            int start = pos + delim.length;
            if (start + 1 >= body.length || (body[start] == '-' && body[start + 1] == '-')) break;
            start += 2;
            int headEnd = indexOf(body, blank, start);
            if (headEnd < 0) break;
            String head = new String(body, start, headEnd - start, StandardCharsets.UTF_8);
            int end = indexOf(body, next, headEnd + 4);
            if (end < 0) break;
            int n = head.indexOf("name=\"");
            if (n >= 0) parts.put(head.substring(n + 6, head.indexOf('"', n + 6)), Arrays.copyOfRange(body, headEnd + 4, end));
            pos = end + 2;
        }
        return parts;
    }

    private static int indexOf(byte[] a, byte[] b, int from) {
        outer:
        for (int i = Math.max(from, 0); i <= a.length - b.length; i++) {
            for (int j = 0; j < b.length; j++) if (a[i + j] != b[j]) continue outer;
            return i;
        }
        return -1;
    }

    private static String text(byte[] b) {
        return b == null ? null : new String(b, StandardCharsets.UTF_8);
    }

    private static void qiniuError(HttpExchange ex, int status, String error) throws IOException {
        JsonObject o = new JsonObject();
        o.addProperty("error", error);
        send(ex, status, "application/json", o.toString().getBytes(StandardCharsets.UTF_8));
    }

    private static void send(HttpExchange ex, int status, String type, byte[] out) throws IOException {
        byte[] id = new byte[8];
        random.nextBytes(id);
        ex.getResponseHeaders().set("Content-Type", type);
        ex.getResponseHeaders().set("X-Reqid", hex(id));
        ex.sendResponseHeaders(status, out.length == 0 ? -1 : out.length);
        try (OutputStream o = ex.getResponseBody()) {
            o.write(out);
        }
    }

    // ---- QR codes: GET /qr?text=... -> PNG ----

    private static void qr(HttpExchange ex) throws IOException {
        String text = null;
        String q = ex.getRequestURI().getRawQuery();
        if (q != null) {
            for (String pair : q.split("&")) {
                if (pair.startsWith("text=")) text = URLDecoder.decode(pair.substring(5), StandardCharsets.UTF_8);
            }
        }
        if (text == null || text.isEmpty()) {
            qiniuError(ex, 400, "text is empty");
            return;
        }
        boolean[][] m;
        try {
            m = Qr.encode(text.getBytes(StandardCharsets.UTF_8));
        } catch (IllegalArgumentException e) {
            qiniuError(ex, 400, e.getMessage());
            return;
        }
        int scale = 8, border = 4, size = (m.length + 2 * border) * scale;
        BufferedImage img = new BufferedImage(size, size, BufferedImage.TYPE_BYTE_BINARY);
        for (int y = 0; y < size; y++) {
            for (int x = 0; x < size; x++) {
                int my = y / scale - border, mx = x / scale - border;
                boolean dark = my >= 0 && mx >= 0 && my < m.length && mx < m.length && m[my][mx];
                img.setRGB(x, y, dark ? 0xFF000000 : 0xFFFFFFFF);
            }
        }
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        ImageIO.write(img, "png", png);
        send(ex, 200, "image/png", png.toByteArray());
    }

    /** A QR code encoder (ISO/IEC 18004): byte mode, error correction level M, versions 1-10. */
    static final class Qr {
        // per version 1-10 at level M: EC codewords per block, blocks of group 1, their data codewords, blocks of group 2, theirs
        private static final int[][] BLOCKS = {{10, 1, 16, 0, 0}, {16, 1, 28, 0, 0}, {26, 1, 44, 0, 0}, {18, 2, 32, 0, 0},
            {24, 2, 43, 0, 0}, {16, 4, 27, 0, 0}, {18, 4, 31, 0, 0}, {22, 2, 38, 2, 39}, {22, 3, 36, 2, 37}, {26, 4, 43, 1, 44}};
        private static final int[][] ALIGN = {{}, {6, 18}, {6, 22}, {6, 26}, {6, 30}, {6, 34}, {6, 22, 38}, {6, 24, 42}, {6, 26, 46}, {6, 28, 50}};
        private static final int[] EXP = new int[512], LOG = new int[256];

        static {
            int x = 1;
            for (int i = 0; i < 255; i++) {
                EXP[i] = x;
                LOG[x] = i;
                x <<= 1;
                if (x >= 256) x ^= 0x11D;
            }
            for (int i = 255; i < 512; i++) EXP[i] = EXP[i - 255];
        }

        private final int size;
        private final boolean[][] dark, func;

        private Qr(int version) {
            size = 17 + 4 * version;
            dark = new boolean[size][size];
            func = new boolean[size][size];
        }

        /** The modules (true = dark), [row][column]. */
        static boolean[][] encode(byte[] text) {
            return encode(text, -1);
        }

        /** As encode(text), with the given mask (0-7) or, if -1, the one of least penalty. */
        static boolean[][] encode(byte[] text, int useMask) {
            int version = 0, dataCw = 0;
            for (int v = 1; v <= 10 && version == 0; v++) {
                int[] b = BLOCKS[v - 1];
                int cw = b[1] * b[2] + b[3] * b[4];
                if (4 + (v < 10 ? 8 : 16) + 8 * text.length <= cw * 8) {
                    version = v;
                    dataCw = cw;
                }
            }
            if (version == 0) throw new IllegalArgumentException("text too long for a QR code");
            // data bits: mode 0100, count, bytes, terminator, padding
            List<Boolean> bits = new ArrayList<>();
            put(bits, 4, 4);
            put(bits, text.length, version < 10 ? 8 : 16);
            for (byte b : text) put(bits, b & 0xFF, 8);
            put(bits, 0, Math.min(4, dataCw * 8 - bits.size()));
            while (bits.size() % 8 != 0) bits.add(false);
            for (int pad = 0xEC; bits.size() < dataCw * 8; pad ^= 0xEC ^ 0x11) put(bits, pad, 8);
            int[] data = new int[dataCw];
            for (int i = 0; i < bits.size(); i++) if (bits.get(i)) data[i >> 3] |= 0x80 >> (i & 7);
            // blocks with their error correction, interleaved
            int[] b = BLOCKS[version - 1];
            int nb = b[1] + b[3], ec = b[0];
            int[][] blocks = new int[nb][], ecs = new int[nb][];
            int[] gen = generator(ec);
            for (int i = 0, at = 0; i < nb; i++) {
                int len = i < b[1] ? b[2] : b[4];
                blocks[i] = Arrays.copyOfRange(data, at, at + len);
                ecs[i] = remainder(blocks[i], gen);
                at += len;
            }
            List<Integer> all = new ArrayList<>();
            for (int i = 0; i < Math.max(b[2], b[4]); i++) for (int[] bl : blocks) if (i < bl.length) all.add(bl[i]);
            for (int i = 0; i < ec; i++) for (int[] e : ecs) all.add(e[i]);

            Qr q = new Qr(version);
            q.functionPatterns(version);
            q.place(all);
            int best = useMask, bestScore = Integer.MAX_VALUE;
            for (int mask = 0; mask < 8 && useMask < 0; mask++) {
                q.mask(mask);
                q.format(mask);
                int score = q.penalty();
                if (score < bestScore) {
                    best = mask;
                    bestScore = score;
                }
                q.mask(mask);
            }
            q.mask(best);
            q.format(best);
            return q.dark;
        }

        private static void put(List<Boolean> bits, int value, int n) {
            for (int i = n - 1; i >= 0; i--) bits.add(((value >>> i) & 1) != 0);
        }

        private static int mul(int a, int b) {
            return a == 0 || b == 0 ? 0 : EXP[LOG[a] + LOG[b]];
        }

        /** The generator polynomial of degree n, highest term first. */
        private static int[] generator(int n) {
            int[] g = {1};
            for (int i = 0; i < n; i++) {
                int[] r = new int[g.length + 1];
                for (int j = 0; j < g.length; j++) {
                    r[j] ^= g[j];
                    r[j + 1] ^= mul(g[j], EXP[i]);
                }
                g = r;
            }
            return g;
        }

        private static int[] remainder(int[] data, int[] g) {
            int n = g.length - 1;
            int[] r = new int[n];
            for (int d : data) {
                int f = d ^ r[0];
                System.arraycopy(r, 1, r, 0, n - 1);
                r[n - 1] = 0;
                for (int k = 0; k < n; k++) r[k] ^= mul(g[k + 1], f);
            }
            return r;
        }

        private void set(int x, int y, boolean d) {
            dark[y][x] = d;
            func[y][x] = true;
        }

        private void functionPatterns(int version) {
            for (int i = 0; i < size; i++) {
                set(6, i, i % 2 == 0);
                set(i, 6, i % 2 == 0);
            }
            int[][] finders = {{3, 3}, {size - 4, 3}, {3, size - 4}};
            for (int[] f : finders) {
                for (int dy = -4; dy <= 4; dy++) {
                    for (int dx = -4; dx <= 4; dx++) {
                        int x = f[0] + dx, y = f[1] + dy, d = Math.max(Math.abs(dx), Math.abs(dy));
                        if (x >= 0 && y >= 0 && x < size && y < size) set(x, y, d != 2 && d != 4);
                    }
                }
            }
            int[] al = ALIGN[version - 1];
            for (int i = 0; i < al.length; i++) {
                for (int j = 0; j < al.length; j++) {
                    if ((i == 0 && j == 0) || (i == 0 && j == al.length - 1) || (i == al.length - 1 && j == 0)) continue;
                    for (int dy = -2; dy <= 2; dy++)
                        for (int dx = -2; dx <= 2; dx++) set(al[i] + dx, al[j] + dy, Math.max(Math.abs(dx), Math.abs(dy)) != 1);
                }
            }
            format(0);
            if (version >= 7) {
                int rem = version;
                for (int i = 0; i < 12; i++) rem = (rem << 1) ^ ((rem >>> 11) * 0x1F25);
                int bits = version << 12 | rem;
                for (int i = 0; i < 18; i++) {
                    boolean d = ((bits >>> i) & 1) != 0;
                    int a = size - 11 + i % 3, b = i / 3;
                    set(a, b, d);
                    set(b, a, d);
                }
            }
        }

        /** The format information (level M, mask) in both copies, and the dark module. */
        private void format(int mask) {
            int data = mask; // level M is 00
            int rem = data;
            for (int i = 0; i < 10; i++) rem = (rem << 1) ^ ((rem >>> 9) * 0x537);
            int bits = (data << 10 | rem) ^ 0x5412;
            for (int i = 0; i <= 5; i++) set(8, i, bit(bits, i));
            set(8, 7, bit(bits, 6));
            set(8, 8, bit(bits, 7));
            set(7, 8, bit(bits, 8));
            for (int i = 9; i < 15; i++) set(14 - i, 8, bit(bits, i));
            for (int i = 0; i < 8; i++) set(size - 1 - i, 8, bit(bits, i));
            for (int i = 8; i < 15; i++) set(8, size - 15 + i, bit(bits, i));
            set(8, size - 8, true);
        }

        private static boolean bit(int v, int i) {
            return ((v >>> i) & 1) != 0;
        }

        /** The codewords in the zigzag order, two columns at a time from the bottom right. */
        private void place(List<Integer> cw) {
            int i = 0, n = cw.size() * 8;
            for (int right = size - 1; right >= 1; right -= 2) {
                if (right == 6) right = 5;
                boolean up = ((right + 1) & 2) == 0;
                for (int v = 0; v < size; v++) {
                    int y = up ? size - 1 - v : v;
                    for (int j = 0; j < 2; j++) {
                        int x = right - j;
                        if (func[y][x] || i >= n) continue;
                        dark[y][x] = ((cw.get(i >> 3) >>> (7 - (i & 7))) & 1) != 0;
                        i++;
                    }
                }
            }
        }

        /** Flips the data modules under the mask (applying it twice undoes it). */
        private void mask(int m) {
            for (int y = 0; y < size; y++) {
                for (int x = 0; x < size; x++) {
                    if (func[y][x]) continue;
                    boolean flip;
                    switch (m) {
                        case 0: flip = (x + y) % 2 == 0; break;
                        case 1: flip = y % 2 == 0; break;
                        case 2: flip = x % 3 == 0; break;
                        case 3: flip = (x + y) % 3 == 0; break;
                        case 4: flip = (x / 3 + y / 2) % 2 == 0; break;
                        case 5: flip = x * y % 2 + x * y % 3 == 0; break;
                        case 6: flip = (x * y % 2 + x * y % 3) % 2 == 0; break;
                        default: flip = ((x + y) % 2 + x * y % 3) % 2 == 0; break;
                    }
                    if (flip) dark[y][x] = !dark[y][x];
                }
            }
        }

        /**
         * Marks the modules of line that are in the middle run of dark-light-dark-light-dark runs in
         * about the ratio 1:1:3:1:1 (each within half a module): what a scanner takes for a finder
         * pattern's centre.
         */
        private static boolean[] finderLike(boolean[] line) {
            List<int[]> runs = new ArrayList<>(); // {start, length, dark}
            for (int i = 0; i < line.length; i++) {
                if (i > 0 && line[i] == line[i - 1]) runs.get(runs.size() - 1)[1]++;
                else runs.add(new int[] {i, 1, line[i] ? 1 : 0});
            }
            boolean[] mark = new boolean[line.length];
            for (int i = 0; i + 4 < runs.size(); i++) {
                if (runs.get(i)[2] == 0) continue;
                int[] r = new int[5];
                for (int k = 0; k < 5; k++) r[k] = runs.get(i + k)[1];
                double module = (r[0] + r[1] + r[2] + r[3] + r[4]) / 7.0, v = module / 2;
                if (Math.abs(module - r[0]) < v && Math.abs(module - r[1]) < v && Math.abs(3 * module - r[2]) < 3 * v
                        && Math.abs(module - r[3]) < v && Math.abs(module - r[4]) < v) {
                    for (int k = 0; k < r[2]; k++) mark[runs.get(i + 2)[0] + k] = true;
                }
            }
            return mark;
        }

        /** Modules outside the three finder patterns that look like a finder centre across and down. */
        private int falseFinders() {
            boolean[][] across = new boolean[size][], down = new boolean[size][];
            for (int y = 0; y < size; y++) across[y] = finderLike(dark[y]);
            for (int x = 0; x < size; x++) {
                boolean[] col = new boolean[size];
                for (int y = 0; y < size; y++) col[y] = dark[y][x];
                down[x] = finderLike(col);
            }
            int n = 0;
            for (int y = 0; y < size; y++) {
                for (int x = 0; x < size; x++) {
                    boolean corner = (x < 8 && y < 8) || (x >= size - 8 && y < 8) || (x < 8 && y >= size - 8);
                    if (!corner && across[y][x] && down[x][y]) n++;
                }
            }
            return n;
        }

        /** The spec's penalty score (runs, 2x2 blocks, finder-like patterns, dark balance), plus near-finder runs. */
        private int penalty() {
            int score = 0, darkCount = 0;
            for (int pass = 0; pass < 2; pass++) {
                for (int a = 0; a < size; a++) {
                    int run = 0;
                    boolean last = false;
                    StringBuilder line = new StringBuilder();
                    for (int b = 0; b < size; b++) {
                        boolean d = pass == 0 ? dark[a][b] : dark[b][a];
                        line.append(d ? '1' : '0');
                        if (b > 0 && d == last) run++;
                        else {
                            if (run >= 5) score += run - 2;
                            run = 1;
                        }
                        last = d;
                    }
                    if (run >= 5) score += run - 2;
                    String s = "0000" + line + "0000";
                    for (int k = s.indexOf("1011101"); k >= 0; k = s.indexOf("1011101", k + 1)) {
                        if (s.startsWith("0000", k + 7) || (k >= 4 && s.startsWith("0000", k - 4))) score += 40;
                    }
                }
            }
            for (int y = 0; y < size; y++) {
                for (int x = 0; x < size; x++) {
                    if (dark[y][x]) darkCount++;
                    if (x < size - 1 && y < size - 1 && dark[y][x] == dark[y][x + 1] && dark[y][x] == dark[y + 1][x] && dark[y][x] == dark[y + 1][x + 1]) score += 3;
                }
            }
            int total = size * size;
            score += (Math.abs(darkCount * 20 - total * 10) + total - 1) / total * 10 - 10;
            return score + 1000 * falseFinders();
        }
    }
}
