// Stand-in for the NetEase NIM (Yunxin) IM service (not served; see shared/notes/deps.md §4(a)): the
// IM server behind the com.netease.nimlib stand-in, as im/* routes of FunServer. It keeps, per
// account, its copy of every message it sent or received (history), its recent sessions with unread
// counts and a queue of what is still to be delivered (fetched by the client's long-poll, im/poll).
// As the SDK's queries read its local store, the history routes leave out what the client has yet to
// receive: messages still queued, and (left out by the client) those of a poll not yet handed out;
// plus the teams (the backend's groups) and the uploaded message files. IM accounts are the backend's
// userIds and log in with users.imTokenOf(userId).
package standin.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import java.math.BigInteger;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

public final class ImRoutes {
    /** How long im/poll waits for something to deliver. */
    static final long POLL_WAIT_MS = 300;
    /** An account counts as online if it polled this recently. */
    static final long ONLINE_MS = 3000;

    private static final Object LOCK = new Object();
    private static final Map<String, Box> boxes = new HashMap<>();
    private static final Map<String, Team> teams = new HashMap<>();
    private static final Map<String, byte[]> files = new HashMap<>();
    private static FunServer server;
    private static long lastTime;

    /** One account's messages, recent sessions (key "type:sessionId") and undelivered events. */
    private static final class Box {
        final List<JsonObject> history = new ArrayList<>();
        final Map<String, JsonObject> recent = new LinkedHashMap<>();
        final List<JsonObject> queue = new ArrayList<>();
        /** Per received message uuid, the number of the poll that took it from the queue (0 while queued). */
        final Map<String, Integer> got = new HashMap<>();
        String session;
        long polled;
        int polls;

        /** The history as the client has it: without what is still queued, each message marked with its poll. */
        List<JsonObject> local() {
            List<JsonObject> out = new ArrayList<>();
            for (JsonObject m : history) {
                Integer n = got.get(str(m, "uuid"));
                if (n == null) out.add(m);
                else if (n > 0) {
                    JsonObject c = m.deepCopy();
                    c.addProperty("poll", n);
                    out.add(c);
                }
            }
            return out;
        }
    }

    private static final class Team {
        String id, name, icon, owner;
        final Set<String> members = new LinkedHashSet<>();
        final Set<String> muted = new HashSet<>();
    }

    private ImRoutes() {
    }

    static void register(FunServer s) {
        server = s;
        // {imAccount, imToken, session} -> {account, poll, events}: session is the client's id for this
        // login; a newer login of the same account ends the older one's polling (409). As the SDK's
        // login sync, it hands over what is queued (events, as from im/poll); poll is the number of
        // the account's last poll before.
        s.route("im/login", c -> {
            String me = c.need("imAccount", "account");
            String token = c.str("imToken");
            if (token == null || !token.equals(s.users.imTokenOf(me))) throw new ApiError(302, "wrong IM account or token");
            JsonObject o = one("account", me);
            synchronized (LOCK) {
                box(me).session = c.str("session");
                o.addProperty("poll", box(me).polls);
                o.add("events", take(box(me)));
                LOCK.notifyAll();
            }
            return o;
        });
        // {} -> [events] ({kind:"msg",msg} | {kind:"recent",recent} | {kind:"notify",notify}, each with
        // the number of this poll), waiting up to POLL_WAIT_MS for the first one.
        s.route("im/poll", c -> {
            String me = me(c);
            String session = c.str("session");
            synchronized (LOCK) {
                Box b = box(me);
                long end = System.currentTimeMillis() + POLL_WAIT_MS;
                while (true) {
                    if (b.session != null && !b.session.equals(session)) throw new ApiError(409, "logged in elsewhere");
                    long now = System.currentTimeMillis();
                    b.polled = now;
                    if (!b.queue.isEmpty() || now >= end) return take(b);
                    try {
                        LOCK.wait(end - now);
                    } catch (InterruptedException e) {
                        return new JsonArray();
                    }
                }
            }
        });
        // {msg} -> {msg, recent}: the sender's stored copy and recent session.
        s.route("im/send", c -> {
            JsonObject m = obj(c, "msg");
            m.addProperty("fromAccount", me(c));
            return deliver(m, true);
        });
        // {msg}: into this account's history only (its time, fromAccount and status kept) -> {msg, recent}
        s.route("im/insert", c -> {
            String me = me(c);
            JsonObject m = check(obj(c, "msg"));
            synchronized (LOCK) {
                if (!m.has("status")) m.addProperty("status", "success");
                if (!m.has("fromAccount")) m.addProperty("fromAccount", me);
                m.addProperty("fromNick", nick(str(m, "fromAccount")));
                return pair(m, store(me, m, false));
            }
        });
        // {uuid, status, localExt?}: this account's copy
        s.route("im/update", c -> {
            String me = me(c);
            String uuid = c.need("uuid", "uuid");
            synchronized (LOCK) {
                for (JsonObject m : box(me).history) {
                    if (!uuid.equals(str(m, "uuid"))) continue;
                    if (c.str("status") != null) m.addProperty("status", c.str("status"));
                    JsonElement ext = c.data.get("localExt");
                    if (ext != null && ext.isJsonObject()) m.add("localExt", ext.deepCopy());
                    else m.remove("localExt");
                }
            }
            return null;
        });
        // {uuid}
        s.route("im/delete", c -> {
            String me = me(c);
            String uuid = c.need("uuid", "uuid");
            synchronized (LOCK) {
                box(me).history.removeIf(m -> uuid.equals(str(m, "uuid")));
            }
            return null;
        });
        // {sessionId, sessionType} | {all:true, recent}: history of one session, or all (and the recent sessions)
        s.route("im/clear", c -> {
            String me = me(c);
            synchronized (LOCK) {
                Box b = box(me);
                if ("true".equals(c.str("all"))) {
                    b.history.clear();
                    if ("true".equals(c.str("recent"))) b.recent.clear();
                } else {
                    String id = c.need("sessionId", "sessionId"), type = c.need("sessionType", "sessionType");
                    b.history.removeIf(m -> inSession(m, id, type));
                }
            }
            return null;
        });
        // {} -> [recent], newest first
        s.route("im/recent", c -> {
            String me = me(c);
            synchronized (LOCK) {
                List<JsonObject> l = new ArrayList<>(box(me).recent.values());
                l.sort((a, b) -> Long.compare(time(b), time(a)));
                JsonArray out = new JsonArray();
                l.forEach(r -> out.add(r.deepCopy()));
                return out;
            }
        });
        // {sessionId, sessionType}
        s.route("im/recent/delete", c -> {
            String me = me(c);
            synchronized (LOCK) {
                box(me).recent.remove(c.need("sessionType", "sessionType") + ":" + c.need("sessionId", "sessionId"));
            }
            return null;
        });
        // {sessionId?, sessionType?}: unread count to 0 for the session, or for all -> [changed recent]
        s.route("im/read", c -> {
            String me = me(c);
            String id = c.str("sessionId");
            JsonArray out = new JsonArray();
            synchronized (LOCK) {
                for (Map.Entry<String, JsonObject> e : box(me).recent.entrySet()) {
                    JsonObject r = e.getValue();
                    if (id != null && !e.getKey().equals(c.str("sessionType") + ":" + id)) continue;
                    if (r.get("unreadCount").getAsInt() == 0) continue;
                    r.addProperty("unreadCount", 0);
                    out.add(r.deepCopy());
                }
            }
            return out;
        });
        // {sessionId, sessionType, time, uuid, direction "old"|"new", limit} -> [msg], oldest first:
        // the messages just before / after the anchor (the message uuid if stored, else time).
        s.route("im/history", c -> {
            String me = me(c);
            String id = c.need("sessionId", "sessionId"), type = c.need("sessionType", "sessionType");
            long t = along(c, "time");
            String uuid = c.str("uuid");
            boolean old = !"new".equals(c.str("direction"));
            int limit = Math.max(num(c, "limit", 100), 0);
            synchronized (LOCK) {
                List<JsonObject> l = new ArrayList<>();
                for (JsonObject m : box(me).local()) if (inSession(m, id, type)) l.add(m);
                int at = -1;
                for (int i = 0; i < l.size(); i++) if (uuid != null && !uuid.isEmpty() && uuid.equals(str(l.get(i), "uuid"))) at = i;
                List<JsonObject> side = new ArrayList<>();
                for (int i = 0; i < l.size(); i++) {
                    boolean before = at >= 0 ? i < at : time(l.get(i)) <= t;
                    boolean after = at >= 0 ? i > at : time(l.get(i)) > t;
                    if (old ? before : after) side.add(l.get(i));
                }
                if (side.size() > limit) side = old ? side.subList(side.size() - limit, side.size()) : side.subList(0, limit);
                return array(side);
            }
        });
        // {uuids} -> [msg]
        s.route("im/messages", c -> {
            String me = me(c);
            JsonArray uuids = c.data.getAsJsonArray("uuids");
            List<JsonObject> out = new ArrayList<>();
            synchronized (LOCK) {
                for (JsonElement u : uuids == null ? new JsonArray() : uuids) {
                    for (JsonObject m : box(me).local()) if (u.getAsString().equals(str(m, "uuid"))) out.add(m);
                }
                return array(out);
            }
        });
        // {keyword, sessionId?, sessionType?, fromAccounts?, before, limit} -> [msg], newest first:
        // text messages containing keyword (ignoring case).
        s.route("im/search", c -> {
            String me = me(c);
            String kw = c.need("keyword", "keyword").toLowerCase(Locale.ROOT);
            String id = c.str("sessionId"), type = c.str("sessionType");
            long before = along(c, "before");
            int limit = num(c, "limit", 100);
            JsonArray from = c.data.getAsJsonArray("fromAccounts");
            List<JsonObject> out = new ArrayList<>();
            synchronized (LOCK) {
                List<JsonObject> h = box(me).local();
                for (int i = h.size() - 1; i >= 0 && out.size() < limit; i--) {
                    JsonObject m = h.get(i);
                    if (!"text".equals(str(m, "msgType")) || time(m) > before) continue;
                    if (id != null && !inSession(m, id, type)) continue;
                    if (from != null && from.size() > 0 && !from.contains(m.get("fromAccount"))) continue;
                    String content = str(m, "content");
                    if (content != null && content.toLowerCase(Locale.ROOT).contains(kw)) out.add(m);
                }
                return array(out);
            }
        });
        // {sessionId, sessionType, content, onlineOnly}: a custom notification to the account, or to
        // the team's other members; with onlineOnly, only to those polling now.
        s.route("im/notify", c -> {
            String me = me(c);
            String id = c.need("sessionId", "sessionId"), type = c.need("sessionType", "sessionType");
            boolean onlineOnly = !"false".equals(c.str("onlineOnly"));
            synchronized (LOCK) {
                List<String> to = new ArrayList<>();
                if ("Team".equals(type)) {
                    Team t = teams.get(id);
                    if (t == null || !t.members.contains(me)) throw new ApiError(404, "not a team member");
                    to.addAll(t.members);
                    to.remove(me);
                } else {
                    if (!known(id)) throw new ApiError(404, "no such account");
                    to.add(id);
                }
                for (String a : to) {
                    if (!onlineOnly || System.currentTimeMillis() - box(a).polled < ONLINE_MS) {
                        queueNotify(a, "Team".equals(type) ? id : me, type, me, c.str("content"));
                    }
                }
                LOCK.notifyAll();
            }
            return null;
        });
        // {accounts} -> [{account, name, avatar}] of the known accounts (public, as users.profile)
        s.route("im/users", c -> {
            JsonArray out = new JsonArray();
            JsonArray accounts = c.data.getAsJsonArray("accounts");
            for (JsonElement a : accounts == null ? new JsonArray() : accounts) {
                if (a.isJsonNull()) continue;
                JsonObject p = s.users.profile(a.getAsString());
                if (p == null) continue;
                JsonObject u = one("account", a.getAsString());
                u.add("name", p.get("nickname"));
                u.add("avatar", p.get("avatar"));
                out.add(u);
            }
            return out;
        });
        // {teamId} -> {id, name, icon, memberCount}, or null unless this account is a member
        s.route("im/team", c -> {
            String me = me(c);
            synchronized (LOCK) {
                Team t = teams.get(c.need("teamId", "teamId"));
                if (t == null || !t.members.contains(me)) return null;
                JsonObject o = one("id", t.id);
                o.addProperty("name", t.name);
                o.addProperty("icon", t.icon);
                o.addProperty("memberCount", t.members.size());
                return o;
            }
        });
        // {teamId, account} -> {tid, account, mute}; 404 unless both are members
        s.route("im/team/member", c -> {
            String me = me(c);
            String account = c.need("account", "account");
            synchronized (LOCK) {
                Team t = teams.get(c.need("teamId", "teamId"));
                if (t == null || !t.members.contains(me) || !t.members.contains(account)) throw new ApiError(404, "not a team member");
                JsonObject o = one("tid", t.id);
                o.addProperty("account", account);
                o.addProperty("mute", t.muted.contains(account));
                return o;
            }
        });
        // {name, data (base64)} -> {md5, size, url}; the url reads it back through im/file
        s.route("im/upload", c -> {
            me(c);
            byte[] bytes;
            try {
                bytes = Base64.getDecoder().decode(c.need("data", "data"));
            } catch (IllegalArgumentException e) {
                throw new ApiError(400, "data is not base64");
            }
            String md5 = md5(bytes);
            synchronized (LOCK) {
                files.put(md5, bytes);
            }
            JsonObject o = one("md5", md5);
            o.addProperty("size", bytes.length);
            o.addProperty("url", s.baseUrl() + "/api/im/file?md5=" + md5);
            return o;
        });
        // {md5} -> the file as base64
        s.route("im/file", c -> {
            byte[] bytes;
            synchronized (LOCK) {
                bytes = files.get(c.need("md5", "md5"));
            }
            if (bytes == null) throw new ApiError(404, "no such file");
            return Base64.getEncoder().encodeToString(bytes);
        });
    }

    // ---- for the other routes (groups, friends, red envelopes) and for tests ----

    /** Creates (or replaces) the team of a backend group. */
    public static void createTeam(String id, String name, String icon, String owner, Collection<String> members) {
        synchronized (LOCK) {
            Team t = new Team();
            t.id = id;
            t.name = name;
            t.icon = icon;
            t.owner = owner;
            if (owner != null) t.members.add(owner);
            t.members.addAll(members);
            teams.put(id, t);
        }
    }

    public static void updateTeam(String id, String name, String icon) {
        synchronized (LOCK) {
            Team t = team(id);
            if (name != null) t.name = name;
            if (icon != null) t.icon = icon;
        }
    }

    public static void dismissTeam(String id) {
        synchronized (LOCK) {
            teams.remove(id);
        }
    }

    public static void addMembers(String id, Collection<String> accounts) {
        synchronized (LOCK) {
            team(id).members.addAll(accounts);
        }
    }

    public static void removeMember(String id, String account) {
        synchronized (LOCK) {
            Team t = team(id);
            t.members.remove(account);
            t.muted.remove(account);
        }
    }

    public static void setMute(String id, String account, boolean mute) {
        synchronized (LOCK) {
            Team t = team(id);
            if (!t.members.contains(account)) throw new ApiError(404, "not a team member");
            if (mute) t.muted.add(account);
            else t.muted.remove(account);
        }
    }

    /** The team's members (empty if there is no such team). */
    public static List<String> membersOf(String id) {
        synchronized (LOCK) {
            Team t = teams.get(id);
            return t == null ? new ArrayList<>() : new ArrayList<>(t.members);
        }
    }

    /**
     * A message made by the server (e.g. notices from accounts 1001012 / 1001099), delivered like a
     * sent one; from need not be a member of the team. sessionType "P2P" or "Team", msgType a
     * MsgTypeEnum name ("text", "custom", ...), attachJson the attachment's JSON (or null).
     * Returns the stored message.
     */
    public static JsonObject sendAs(String from, String sessionId, String sessionType, String msgType, String content, String attachJson) {
        JsonObject m = one("uuid", UUID.randomUUID().toString().replace("-", ""));
        m.addProperty("sessionId", sessionId);
        m.addProperty("sessionType", sessionType);
        m.addProperty("msgType", msgType);
        m.addProperty("content", content == null ? "" : content);
        if (attachJson != null) m.addProperty("attach", attachJson);
        m.addProperty("fromAccount", from);
        return deliver(m, false).getAsJsonObject("msg");
    }

    /** A custom notification (a cmd) from the server to one account, kept until it polls. */
    public static void notify(String from, String to, String content) {
        synchronized (LOCK) {
            queueNotify(to, from, "P2P", from, content);
            LOCK.notifyAll();
        }
    }

    /** The account's stored messages of a session (P2P: the peer's account; Team: the team id), oldest first. */
    public static List<JsonObject> historyOf(String account, String sessionId) {
        synchronized (LOCK) {
            List<JsonObject> out = new ArrayList<>();
            for (JsonObject m : box(account).history) if (sessionId.equals(str(m, "sessionId"))) out.add(m.deepCopy());
            return out;
        }
    }

    /** The account's recent session with this peer or team ({contactId, unreadCount, content, ...}), null if none. */
    public static JsonObject recentOf(String account, String sessionId) {
        synchronized (LOCK) {
            for (JsonObject r : box(account).recent.values()) if (sessionId.equals(str(r, "contactId"))) return r.deepCopy();
            return null;
        }
    }

    // ---- delivery ----

    /**
     * Stores m (sessionId as the sender sees it) in the history of the sender and of each receiver
     * (P2P: the peer; Team: every member) and queues it for the receivers. A refused client send
     * (checked) is kept in the sender's history as failed. Returns the sender's {msg, recent}.
     */
    private static JsonObject deliver(JsonObject m, boolean checked) {
        synchronized (LOCK) {
            String from = str(check(m), "fromAccount"), id = str(m, "sessionId"), type = str(m, "sessionType");
            m.addProperty("time", lastTime = Math.max(System.currentTimeMillis(), lastTime));
            m.addProperty("fromNick", nick(from));
            List<String> to = new ArrayList<>();
            if ("Team".equals(type)) {
                Team t = teams.get(id);
                if (t == null) refuse(m, checked, 404, "no such team");
                if (checked && !t.members.contains(from)) refuse(m, true, 403, "not a team member");
                to.addAll(t.members);
            } else if ("P2P".equals(type)) {
                if (!from.equals(id) && !known(id)) refuse(m, checked, 404, "no such account");
                to.add(from);
                if (!from.equals(id)) to.add(id);
            } else {
                throw new ApiError(400, "bad sessionType");
            }
            m.addProperty("status", "success");
            JsonObject mine = null;
            for (String a : to) {
                JsonObject copy = m.deepCopy();
                boolean sender = a.equals(from);
                if (!sender) {
                    copy.remove("localExt");
                    if ("P2P".equals(type)) copy.addProperty("sessionId", from);
                }
                JsonObject r = store(a, copy, !sender && !"notification".equals(str(m, "msgType")));
                if (sender) {
                    mine = pair(copy, r);
                } else {
                    box(a).got.put(str(copy, "uuid"), 0);
                    queue(a, "msg", copy);
                    queue(a, "recent", r);
                }
            }
            LOCK.notifyAll();
            return mine != null ? mine : pair(m, null);
        }
    }

    private static void refuse(JsonObject m, boolean keep, int code, String msg) {
        if (keep) {
            m.addProperty("status", "fail");
            Box b = box(str(m, "fromAccount"));
            b.history.removeIf(x -> str(m, "uuid").equals(str(x, "uuid")));
            b.history.add(m.deepCopy());
        }
        throw new ApiError(code, msg);
    }

    /** Puts the message into the account's history (by time, replacing one with its uuid) and updates its recent session. */
    private static JsonObject store(String account, JsonObject m, boolean unread) {
        Box b = box(account);
        String uuid = str(m, "uuid");
        b.history.removeIf(x -> uuid.equals(str(x, "uuid")));
        int i = b.history.size();
        while (i > 0 && time(b.history.get(i - 1)) > time(m)) i--;
        b.history.add(i, m);
        String key = str(m, "sessionType") + ":" + str(m, "sessionId");
        JsonObject r = b.recent.get(key);
        int count = (r == null ? 0 : r.get("unreadCount").getAsInt()) + (unread ? 1 : 0);
        if (r == null || time(r) <= time(m)) {
            r = one("contactId", str(m, "sessionId"));
            r.addProperty("sessionType", str(m, "sessionType"));
            r.addProperty("fromAccount", str(m, "fromAccount"));
            r.addProperty("fromNick", str(m, "fromNick"));
            r.addProperty("content", "text".equals(str(m, "msgType")) || "custom".equals(str(m, "msgType")) ? str(m, "content") : "");
            r.addProperty("msgType", str(m, "msgType"));
            r.addProperty("time", time(m));
            r.addProperty("msgId", uuid);
            b.recent.remove(key);
            b.recent.put(key, r);
        }
        r.addProperty("unreadCount", count);
        return r.deepCopy();
    }

    /** Takes the account's queue as the events of its next poll, each marked with the poll's number. */
    private static JsonArray take(Box b) {
        JsonArray out = new JsonArray();
        if (!b.queue.isEmpty()) b.polls++;
        for (JsonObject e : b.queue) {
            e.addProperty("poll", b.polls);
            if (e.has("msg")) b.got.put(str(e.getAsJsonObject("msg"), "uuid"), b.polls);
            out.add(e);
        }
        b.queue.clear();
        return out;
    }

    private static void queue(String account, String kind, JsonObject o) {
        JsonObject e = one("kind", kind);
        e.add(kind, o.deepCopy());
        box(account).queue.add(e);
    }

    private static void queueNotify(String to, String sessionId, String type, String from, String content) {
        JsonObject n = one("sessionId", sessionId);
        n.addProperty("sessionType", type);
        n.addProperty("fromAccount", from);
        n.addProperty("content", content);
        queue(to, "notify", n);
    }

    // ---- helpers ----

    /** The IM account of the request ({imAccount, imToken} posted by the SDK); 401 if the token is not its IM token. */
    private static String me(Call c) {
        String account = c.str("imAccount"), token = c.str("imToken");
        if (account == null || token == null || !token.equals(server.users.imTokenOf(account))) throw new ApiError(401, "IM not logged in");
        return account;
    }

    private static Box box(String account) {
        return boxes.computeIfAbsent(account, k -> new Box());
    }

    private static Team team(String id) {
        Team t = teams.get(id);
        if (t == null) throw new ApiError(404, "no such team");
        return t;
    }

    private static boolean known(String account) {
        return (server != null && server.users.profile(account) != null) || boxes.containsKey(account);
    }

    private static String nick(String account) {
        JsonObject p = server == null ? null : server.users.profile(account);
        return p != null && p.has("nickname") ? p.get("nickname").getAsString() : account;
    }

    private static boolean inSession(JsonObject m, String id, String type) {
        return id.equals(str(m, "sessionId")) && (type == null || type.equals(str(m, "sessionType")));
    }

    private static JsonObject obj(Call c, String key) {
        JsonElement e = c.data.get(key);
        if (e == null || !e.isJsonObject()) throw new ApiError(400, key + " is empty");
        return e.getAsJsonObject().deepCopy();
    }

    private static JsonObject check(JsonObject m) {
        for (String k : new String[] {"uuid", "sessionId", "sessionType", "msgType"}) {
            if (str(m, k) == null || str(m, k).isEmpty()) throw new ApiError(400, "message " + k + " is empty");
        }
        return m;
    }

    private static JsonObject pair(JsonObject msg, JsonObject recent) {
        JsonObject o = new JsonObject();
        o.add("msg", msg.deepCopy());
        if (recent != null) o.add("recent", recent);
        return o;
    }

    private static JsonArray array(List<JsonObject> l) {
        JsonArray out = new JsonArray();
        l.forEach(m -> out.add(m.deepCopy()));
        return out;
    }

    private static JsonObject one(String key, String value) {
        JsonObject o = new JsonObject();
        o.addProperty(key, value);
        return o;
    }

    private static String str(JsonObject o, String key) {
        JsonElement e = o.get(key);
        return e == null || e.isJsonNull() ? null : e.getAsString();
    }

    private static int num(Call c, String key, int def) {
        String v = c.str(key);
        try {
            return v == null ? def : (int) Double.parseDouble(v);
        } catch (NumberFormatException e) {
            throw new ApiError(400, key + " is not a number");
        }
    }

    private static long along(Call c, String key) {
        try {
            return Long.parseLong(c.need(key, key));
        } catch (NumberFormatException e) {
            throw new ApiError(400, key + " is not a number");
        }
    }

    private static long time(JsonObject o) {
        JsonElement e = o.get("time");
        return e == null || e.isJsonNull() ? 0 : e.getAsLong();
    }

    private static String md5(byte[] bytes) {
        try {
            return String.format("%032x", new BigInteger(1, MessageDigest.getInstance("MD5").digest(bytes)));
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}
