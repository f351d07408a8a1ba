// Stand-in for the app's backend (no server ships with the app): the friends/* endpoints and the
// user lookups user/queryList and user/getUserProfile (jobs F1-F7: search, card, friend requests,
// accepting, remarks, blacklist, delete). Friend commands reach the app as IM command 10001.
package standin.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public final class FriendRoutes {
    public static final int PAGE_SIZE = 20;
    /** Requests newer than this are grouped under "近三天" in the request list, older ones under "三天前". */
    static final long RECENT_MS = 3L * 24 * 3600 * 1000;

    /** One side of a friendship: how the owner came to the friend and since when. */
    private static final class Edge {
        int addType;
        long time;
    }

    private static final class Apply {
        String id, from, msg, alias;
        int addType;
        long time;
    }

    // All state is guarded by the FunServer's Users lock.
    private static final Map<String, Map<String, Edge>> friends = new HashMap<>();    // owner -> friend -> edge
    private static final Map<String, Map<String, String>> aliases = new HashMap<>();  // owner -> other -> remark
    private static final Map<String, Map<String, Long>> blacks = new HashMap<>();     // owner -> blocked -> since
    private static final Map<String, Map<String, Apply>> applies = new HashMap<>();   // target -> applicant -> request
    private static final java.util.concurrent.Executor LATER = java.util.concurrent.Executors.newSingleThreadExecutor(r -> {
        Thread t = new Thread(r, "fun-server-friend-cmd");
        t.setDaemon(true);
        return t;
    });
    private static Users users;
    private static long nextApply = 1;

    /** A route body run under the Users lock; IM commands put in out ({from, to, content}) are sent after it. */
    private interface Body {
        Object handle(Call c, List<String[]> out);
    }

    private FriendRoutes() {
    }

    static void register(FunServer s) {
        users = s.users;

        // {keyword}: a phone number or fun code -> [UserProfileBean] (the exact match, or empty)
        add(s, "user/queryList", (c, out) -> {
            Users.User me = me(c);
            Users.User u = users.find(c.need("keyword", "keyword"));
            List<JsonObject> l = new ArrayList<>();
            if (u != null) l.add(profile(me.userId, u));
            return l;
        });

        // {id} -> UserProfileBean as the caller sees it (isFriend, userAlias)
        add(s, "user/getUserProfile", (c, out) -> profile(me(c).userId, user(c.need("id", "user id"))));

        // {fUserId, authMsg, aliasName, addType (0-7)} -> null; the target's request list gets it
        // and the target's app gets cmd 10001 action 10. Asking again replaces the open request.
        add(s, "friends/addFriends", (c, out) -> {
            Users.User me = me(c), to = user(c.need("fUserId", "user id"));
            int addType = c.num("addType", 0);
            if (addType < 0 || addType > 7) throw new ApiError(400, "invalid addType");
            if (to == me) throw new ApiError(1101, "you cannot add yourself");
            if (blocked(me.userId, to.userId)) throw new ApiError(1107, "this user is in your blacklist; remove them from it first");
            if (isFriend(me.userId, to.userId)) throw new ApiError(1102, "you are already friends");
            if (blocked(to.userId, me.userId)) throw new ApiError(1104, "the user does not accept your request");
            Apply a = new Apply();
            a.id = String.valueOf(nextApply++);
            a.from = me.userId;
            a.msg = c.str("authMsg") == null ? "" : c.str("authMsg");
            a.alias = c.str("aliasName") == null ? "" : c.str("aliasName").trim();
            a.addType = addType;
            a.time = System.currentTimeMillis();
            Map<String, Apply> box = applies.computeIfAbsent(to.userId, k -> new LinkedHashMap<>());
            box.remove(me.userId);
            box.put(me.userId, a);
            out.add(new String[] {me.userId, to.userId, cmd(10, applyItem(to.userId, a))});
            c.msg = "request sent";
            return null;
        });

        // {page} -> [FriendApplyInfoBean{key, data: [FriendApplyInfoItemBean]}]: the open requests
        // to me, newest first, grouped into "近三天" and "三天前"
        add(s, "friends/getNewList", (c, out) -> {
            Users.User me = me(c);
            List<Apply> l = new ArrayList<>(applies.getOrDefault(me.userId, Map.of()).values());
            l.sort((a, b) -> Long.compare(b.time, a.time));
            long now = System.currentTimeMillis();
            JsonArray recent = new JsonArray(), older = new JsonArray();
            for (Apply a : page(l, c.num("page", 1))) {
                (now - a.time < RECENT_MS ? recent : older).add(applyItem(me.userId, a));
            }
            List<JsonObject> groups = new ArrayList<>();
            if (recent.size() > 0) groups.add(group("近三天", recent));
            if (older.size() > 0) groups.add(group("三天前", older));
            return groups;
        });

        // {fid, type: 1} -> null: accepts fid's request; both become friends (the requester's
        // aliasName becomes its remark) and the requester's app gets cmd 10001 action 1 with me.
        add(s, "friends/setFriendsAuth", (c, out) -> {
            Users.User me = me(c), from = user(c.need("fid", "user id"));
            if (c.num("type", 1) != 1) throw new ApiError(400, "unsupported type");
            Map<String, Apply> box = applies.getOrDefault(me.userId, Map.of());
            Apply a = box.get(from.userId);
            if (a == null) {
                if (isFriend(me.userId, from.userId)) throw new ApiError(1102, "you are already friends");
                throw new ApiError(1108, "no such friend request");
            }
            if (blocked(me.userId, from.userId)) throw new ApiError(1107, "this user is in your blacklist; remove them from it first");
            if (blocked(from.userId, me.userId)) throw new ApiError(1104, "the user does not accept you as a friend");
            box.remove(from.userId);
            applies.getOrDefault(from.userId, new HashMap<>()).remove(me.userId);
            long now = System.currentTimeMillis();
            edge(me.userId, from.userId, a.addType, now);
            edge(from.userId, me.userId, a.addType, now);
            if (!a.alias.isEmpty()) aliases.computeIfAbsent(from.userId, k -> new HashMap<>()).put(me.userId, a.alias);
            JsonObject mine = card(from.userId, me, false);
            JsonObject added = new JsonObject();
            for (String k : new String[] {"address", "avatar", "gender", "isAuth", "nickName", "sign", "userCode", "userId", "addType"}) added.add(k, mine.get(k));
            added.add("nameAlias", mine.get("userAlias"));
            out.add(new String[] {me.userId, from.userId, cmd(1, added)});
            c.msg = "friend added";
            return null;
        });

        // {} -> [FriendInfoBean] of my friends (not the ones I blacklisted), oldest friendship first
        add(s, "friends/list", (c, out) -> {
            Users.User me = me(c);
            List<JsonObject> l = new ArrayList<>();
            for (String id : friends.getOrDefault(me.userId, Map.of()).keySet()) {
                Users.User u = users.byId(id);
                if (u != null && !blocked(me.userId, id)) l.add(card(me.userId, u, false));
            }
            return l;
        });

        // {fid} -> FriendInfoBean of that user as I see it (isFriend 0 if not my friend)
        add(s, "friends/getFriendsInfo", (c, out) -> card(me(c).userId, user(c.need("fid", "user id")), false));

        // {alias, fid} -> null: my remark for fid (friend or not; empty clears it)
        add(s, "friends/setFriendsAlias", (c, out) -> {
            Users.User me = me(c), u = user(c.need("fid", "user id"));
            if (u == me) throw new ApiError(1101, "you cannot set a remark for yourself");
            String alias = c.str("alias") == null ? "" : c.str("alias").trim();
            if (alias.isEmpty()) aliases.getOrDefault(me.userId, new HashMap<>()).remove(u.userId);
            else aliases.computeIfAbsent(me.userId, k -> new HashMap<>()).put(u.userId, alias);
            return null;
        });

        // {type: 1 add / 0 remove, fid} -> null. A blacklisted friend leaves my friend list (the
        // friendship is kept and comes back on removal); blacklisted users cannot send me requests.
        add(s, "friends/setFriendsBlack", (c, out) -> {
            Users.User me = me(c), u = user(c.need("fid", "user id"));
            int type = c.num("type", -1);
            if (u == me) throw new ApiError(1101, "you cannot blacklist yourself");
            if (type == 1) {
                if (blocked(me.userId, u.userId)) throw new ApiError(1105, "already in your blacklist");
                Map<String, Long> b = blacks.computeIfAbsent(me.userId, k -> new LinkedHashMap<>());
                b.put(u.userId, System.currentTimeMillis());
                applies.getOrDefault(me.userId, new HashMap<>()).remove(u.userId);
            } else if (type == 0) {
                if (!blocked(me.userId, u.userId)) throw new ApiError(1106, "not in your blacklist");
                blacks.get(me.userId).remove(u.userId);
            } else {
                throw new ApiError(400, "type must be 0 or 1");
            }
            return null;
        });

        // {page} -> [UserBlacklistInfoBean], latest first; isFriend 1 if the friendship is kept
        add(s, "friends/friendsBlacks", (c, out) -> {
            Users.User me = me(c);
            List<String> ids = new ArrayList<>(blacks.getOrDefault(me.userId, Map.of()).keySet());
            Collections.reverse(ids);
            List<JsonObject> l = new ArrayList<>();
            for (String id : page(ids, c.num("page", 1))) {
                Users.User u = users.byId(id);
                if (u == null) continue;
                JsonObject o = card(me.userId, u, false);
                JsonObject b = new JsonObject();
                for (String k : new String[] {"address", "avatar", "gender", "isAuth", "nickName", "userCode", "userId"}) b.add(k, o.get(k));
                b.addProperty("isFriend", friends.getOrDefault(me.userId, Map.of()).containsKey(id) ? 1 : 0);
                b.add("nameAlias", o.get("userAlias"));
                l.add(b);
            }
            return l;
        });

        // {fid} -> null: ends the friendship on both sides (and both remarks); the other's app
        // gets cmd 10001 action 2 with my userId.
        add(s, "friends/delFriends", (c, out) -> {
            Users.User me = me(c), u = user(c.need("fid", "user id"));
            if (!friends.getOrDefault(me.userId, Map.of()).containsKey(u.userId)) throw new ApiError(1109, "not your friend");
            boolean theyHadMe = friends.getOrDefault(u.userId, new HashMap<>()).remove(me.userId) != null;
            friends.get(me.userId).remove(u.userId);
            aliases.getOrDefault(me.userId, new HashMap<>()).remove(u.userId);
            aliases.getOrDefault(u.userId, new HashMap<>()).remove(me.userId);
            if (theyHadMe) out.add(new String[] {me.userId, u.userId, cmd(2, card(u.userId, me, false))});
            return null;
        });
    }

    // ---- for the other routes and for tests ----

    /** Whether a and b are friends as a sees it (b in a's friend list, not blacklisted by a). */
    public static boolean isFriend(String a, String b) {
        synchronized (lock()) {
            return friends.getOrDefault(a, Map.of()).containsKey(b) && !blocked(a, b);
        }
    }

    /** Whether owner has put other in their blacklist (e.g. for refusing other's P2P messages to owner). */
    public static boolean isBlocked(String owner, String other) {
        synchronized (lock()) {
            return blocked(owner, other);
        }
    }

    /** The userIds in userId's friend list, oldest friendship first. */
    public static List<String> friendsOf(String userId) {
        synchronized (lock()) {
            List<String> l = new ArrayList<>();
            for (String id : friends.getOrDefault(userId, Map.of()).keySet()) if (!blocked(userId, id)) l.add(id);
            return l;
        }
    }

    /** userId's remark for other, "" if none. */
    public static String aliasOf(String userId, String other) {
        synchronized (lock()) {
            return aliases.getOrDefault(userId, Map.of()).getOrDefault(other, "");
        }
    }

    /**
     * Tells everyone who has userId as a friend that its profile changed (cmd 10001 action 3 with
     * its FriendInfoBean): for user/editUserInfo. May be called under the Users lock: the commands
     * then go out from another thread, as the IM side takes its own lock before the Users one.
     */
    public static void notifyProfileChanged(String userId) {
        List<String[]> out = new ArrayList<>();
        synchronized (lock()) {
            Users.User u = users.byId(userId);
            if (u == null) return;
            for (Map.Entry<String, Map<String, Edge>> e : friends.entrySet()) {
                if (e.getValue().containsKey(userId)) out.add(new String[] {userId, e.getKey(), cmd(3, card(e.getKey(), u, false))});
            }
        }
        Runnable send = () -> out.forEach(n -> ImRoutes.notify(n[0], n[1], n[2]));
        if (!Thread.holdsLock(lock())) send.run();
        else LATER.execute(send);
    }

    // ---- helpers (callers hold the Users lock) ----

    private static Object lock() {
        return users != null ? users : FriendRoutes.class;
    }

    private static void add(FunServer s, String path, Body b) {
        s.route(path, c -> {
            List<String[]> out = new ArrayList<>();
            Object r;
            synchronized (s.users) {
                r = b.handle(c, out);
            }
            // Sent outside the Users lock: the IM side takes its own lock and then the Users one.
            for (String[] n : out) ImRoutes.notify(n[0], n[1], n[2]);
            return r;
        });
    }

    private static Users.User me(Call c) {
        Users.User u = users.byId(c.userId());
        if (u == null) throw new ApiError(401, "please log in");
        return u;
    }

    private static Users.User user(String id) {
        Users.User u = users.byId(id);
        if (u == null) throw new ApiError(1004, "user does not exist");
        return u;
    }

    private static boolean blocked(String owner, String other) {
        return blacks.getOrDefault(owner, Map.of()).containsKey(other);
    }

    private static void edge(String owner, String friend, int addType, long time) {
        Edge e = new Edge();
        e.addType = addType;
        e.time = time;
        friends.computeIfAbsent(owner, k -> new LinkedHashMap<>()).put(friend, e);
    }

    private static <T> List<T> page(List<T> l, int page) {
        int from = Math.max(page - 1, 0) * PAGE_SIZE;
        return from >= l.size() ? new ArrayList<>() : new ArrayList<>(l.subList(from, Math.min(from + PAGE_SIZE, l.size())));
    }

    /** {"msgType":10001,"msgData":{"action":action,"data":data}} as NimMsgManager.handleCmdMsg reads it. */
    private static String cmd(int action, JsonObject data) {
        JsonObject inner = new JsonObject();
        inner.addProperty("action", action);
        inner.add("data", data);
        JsonObject o = new JsonObject();
        o.addProperty("msgType", 10001);
        o.add("msgData", inner);
        return o.toString();
    }

    /** UserProfileBean of u as viewer sees it. */
    private static JsonObject profile(String viewer, Users.User u) {
        return card(viewer, u, true);
    }

    /**
     * The user fields the friend beans share (UserProfileBean / FriendInfoBean): isFriend and
     * userAlias as viewer sees them; createTime is the sign-up time for a profile, else the time
     * they became friends (sign-up time if not friends).
     */
    private static JsonObject card(String viewer, Users.User u, boolean profile) {
        Edge e = friends.getOrDefault(viewer, Map.of()).get(u.userId);
        boolean friend = e != null && !blocked(viewer, u.userId);
        JsonObject o = new JsonObject();
        o.addProperty("userId", u.userId);
        o.addProperty("userCode", u.funCode);
        o.addProperty("nickName", u.nickname);
        o.addProperty("avatar", MiscRoutes.fileUrl(u.avatar));
        o.addProperty("gender", u.gender);
        o.addProperty("sign", u.signature);
        o.addProperty("isAuth", u.authed ? 1 : 0);
        o.addProperty("address", u.locationName);
        o.addProperty("isFriend", friend ? 1 : 0);
        o.addProperty("userAlias", aliases.getOrDefault(viewer, Map.of()).getOrDefault(u.userId, ""));
        o.addProperty("addType", e == null ? 0 : e.addType);
        o.addProperty("createTime", date(profile || e == null ? u.createTime : e.time));
        return o;
    }

    /** FriendApplyInfoItemBean of request a to viewer. */
    private static JsonObject applyItem(String viewer, Apply a) {
        Users.User u = users.byId(a.from);
        JsonObject o = new JsonObject();
        o.addProperty("id", a.id);
        o.addProperty("userId", a.from);
        o.addProperty("addType", a.addType);
        o.addProperty("authMsg", a.msg);
        o.addProperty("createTime", a.time);
        o.addProperty("avatar", u == null ? "" : MiscRoutes.fileUrl(u.avatar));
        o.addProperty("address", u == null ? "" : u.locationName);
        o.addProperty("code", u == null ? "" : u.funCode);
        o.addProperty("gender", u == null ? 0 : u.gender);
        o.addProperty("nickName", u == null ? "" : u.nickname);
        o.addProperty("sign", u == null ? "" : u.signature);
        o.addProperty("nameAlias", aliases.getOrDefault(viewer, Map.of()).getOrDefault(a.from, ""));
        return o;
    }

    private static JsonObject group(String key, JsonArray items) {
        JsonObject o = new JsonObject();
        o.addProperty("key", key);
        o.add("data", items);
        return o;
    }

    private static String date(long t) {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(t));
    }
}
