// Stand-in for the app's backend (no server ships with the app): the moment/* endpoints and
// group/setMomentAuth (jobs M1-M8: feeds, publishing, likes, comments, review, posting
// permissions, red-envelope moments). Courses (K1-K2) are in CourseRoutes, registered from here.
package standin.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.function.Predicate;

public final class MomentRoutes {
    /** What moments need to know of groups; GroupRoutes sets {@link #groups} to its own. */
    public interface GroupAccess {
        boolean isMember(String groupId, String userId);

        /** 0 not a member, 1 member, 2 admin, 3 senior admin, 8 owner. */
        int role(String groupId, String userId);

        /** The group's name, null if there is no such group. */
        String groupName(String groupId);

        String groupAvatar(String groupId);
    }

    /** Default: every group exists and every user is a plain member (role 1) of it. */
    public static final GroupAccess ANY_MEMBER = new GroupAccess() {
        public boolean isMember(String groupId, String userId) {
            return true;
        }

        public int role(String groupId, String userId) {
            return 1;
        }

        public String groupName(String groupId) {
            return "";
        }

        public String groupAvatar(String groupId) {
            return "";
        }
    };

    /** Group membership and roles; GroupRoutes sets this. */
    public static volatile GroupAccess groups = ANY_MEMBER;
    public static final int PAGE_SIZE = 20;
    /** Review state of a moment (authStatus). */
    public static final int PENDING = 0, APPROVED = 1, REFUSED = 2;

    static final class Moment {
        String id, groupId, pusherId, content = "", files = "", labels = "", position = "", redId = "";
        int type, visible, authStatus;
        long time, shownTime;
        final Set<String> praise = new LinkedHashSet<>();
    }

    static final class Comment {
        String id, momentId, userId, toUserId, rootId, content;
        long time;
    }

    private static FunServer srv;
    private static final Map<String, Moment> moments = new LinkedHashMap<>();
    private static final Map<String, Comment> comments = new LinkedHashMap<>();
    private static final Map<String, int[]> perms = new HashMap<>(); // groupId -> {posting, redEnvelope}
    private static long nextId = 1;

    private MomentRoutes() {
    }

    static void register(FunServer s) {
        srv = s;
        synchronized (s.users) {
            moments.clear();
            comments.clear();
            perms.clear();
        }

        // {groupId, scopeType, type 1 text / 2 images / 3 video / 4 audio, content, labels, position,
        // files (upload keys, comma-joined), visible 0 public / 1 group only} -> the moment id.
        // Red envelope (type 8): {payPwd, amount (yuan), count, envelopeType 1 equal / 2 lucky, content}.
        add(s, "moment/publish", c -> publish(c, me(c)));

        // {page} -> [GroupMomentBean]: approved public moments of every group, newest first
        add(s, "moment/recommend", c -> {
            String me = me(c);
            return page(c, m -> m.authStatus == APPROVED && m.visible == 0, me, 1);
        });

        // {page} -> [GroupMomentBean]: approved moments of the groups I am a member of
        add(s, "moment/myJoin", c -> {
            String me = me(c);
            return page(c, m -> m.authStatus == APPROVED && groups.isMember(m.groupId, me), me, 0);
        });

        // {groupId, page} -> [GroupMomentBean]: the group's approved moments (members also see group-only ones)
        add(s, "moment/list", c -> {
            String me = me(c), g = group(c);
            return page(c, m -> m.groupId.equals(g) && m.authStatus == APPROVED && canSee(m, me), me, 0);
        });

        // {groupId} -> GroupMomentHomeBean
        add(s, "moment/groupTotal", c -> {
            String me = me(c), g = group(c);
            int[] p = perm(g);
            int total = 0;
            for (Moment m : moments.values()) if (m.groupId.equals(g) && m.authStatus == APPROVED && canSee(m, me)) total++;
            JsonObject o = new JsonObject();
            o.addProperty("groupId", g);
            o.addProperty("groupName", nz(groups.groupName(g)));
            o.addProperty("groupAvatar", url(groups.groupAvatar(g)));
            o.addProperty("groupCover", "");
            o.addProperty("roles", role(g, me));
            o.addProperty("momentStatus", p[0]);
            o.addProperty("momentRedStatus", p[1]);
            o.addProperty("momentTotal", total);
            return o;
        });

        // {momentId} -> GroupMomentBean (a pending or refused one only for its publisher and the group's managers)
        add(s, "moment/info", c -> {
            String me = me(c);
            return bean(visibleMoment(c, me), me, 0);
        });

        // {momentId} -> MomentPriseInfoBean{myPraise, praiseCount}: likes, or takes the like back
        add(s, "moment/praise", c -> {
            String me = me(c);
            Moment m = visibleMoment(c, me);
            if (m.authStatus != APPROVED) throw new ApiError(2103, "this moment is not published yet");
            if (!m.praise.remove(me)) m.praise.add(me);
            JsonObject o = new JsonObject();
            o.addProperty("myPraise", m.praise.contains(me) ? 1 : 0);
            o.addProperty("praiseCount", m.praise.size());
            return o;
        });

        // {momentId, dataId (comment id), type 0 comment / 1 reply to a comment / 2 reply to a reply, content}
        // -> MomentCommentBean of the new comment
        add(s, "moment/comment", c -> {
            String me = me(c);
            Moment m = visibleMoment(c, me);
            if (m.authStatus != APPROVED) throw new ApiError(2103, "this moment is not published yet");
            String text = c.need("content", "comment");
            if (text.length() > 500) throw new ApiError(400, "a comment has at most 500 characters");
            int type = c.num("type", 0);
            Comment n = new Comment();
            n.momentId = m.id;
            n.userId = me;
            n.content = text;
            if (type == 1 || type == 2) {
                Comment to = comments.get(c.need("dataId", "comment id"));
                if (to == null || !to.momentId.equals(m.id)) throw new ApiError(2104, "the comment no longer exists");
                if (type == 1 && to.rootId != null) throw new ApiError(400, "that is a reply, not a comment");
                if (type == 2 && to.rootId == null) throw new ApiError(400, "that is a comment, not a reply");
                n.rootId = to.rootId == null ? to.id : to.rootId;
                n.toUserId = to.userId;
            } else if (type != 0) {
                throw new ApiError(400, "invalid comment type");
            }
            n.id = String.valueOf(nextId++);
            n.time = now();
            comments.put(n.id, n);
            return commentBean(n);
        });

        // {momentId, page} -> [MomentCommentBean]: comments newest first, each with its replies (newest first)
        add(s, "moment/getCommentList", c -> {
            String me = me(c);
            Moment m = visibleMoment(c, me);
            List<Comment> top = new ArrayList<>();
            for (Comment x : comments.values()) if (x.momentId.equals(m.id) && x.rootId == null) top.add(0, x);
            JsonArray out = new JsonArray();
            int from = (Math.max(1, c.num("page", 1)) - 1) * PAGE_SIZE;
            for (int i = from; i < top.size() && i < from + PAGE_SIZE; i++) out.add(commentBean(top.get(i)));
            return out;
        });

        // {dataId} -> null: by the comment's author, the moment's publisher or a group manager;
        // a comment goes with its replies
        add(s, "moment/deleteComment", c -> {
            String me = me(c);
            Comment x = comments.get(c.need("dataId", "comment id"));
            if (x == null) throw new ApiError(2104, "the comment no longer exists");
            Moment m = moments.get(x.momentId);
            if (!x.userId.equals(me) && !m.pusherId.equals(me) && role(m.groupId, me) < 2)
                throw new ApiError(2105, "you cannot delete this comment");
            comments.values().removeIf(y -> y == x || x.id.equals(y.rootId));
            c.msg = "deleted";
            return null;
        });

        // {groupId, status 0 pending / 1 approved / 2 refused, page} -> [GroupMomentBean], for the group's managers
        add(s, "moment/authList", c -> {
            String me = me(c), g = group(c);
            if (role(g, me) < 2) throw new ApiError(2106, "only the group owner and admins review moments");
            int status = c.num("status", PENDING);
            return page(c, m -> m.groupId.equals(g) && m.authStatus == status, me, 0);
        });

        // {groupId, momentId, status 1 approve / 2 refuse} -> null; refusing a red-envelope moment refunds it
        add(s, "moment/auth", c -> {
            String me = me(c), g = group(c);
            if (role(g, me) < 2) throw new ApiError(2106, "only the group owner and admins review moments");
            Moment m = moments.get(c.need("momentId", "moment id"));
            if (m == null || !m.groupId.equals(g)) throw new ApiError(2101, "the moment does not exist");
            if (m.authStatus != PENDING) throw new ApiError(2107, "this moment has already been reviewed");
            int status = c.num("status", 0);
            if (status != APPROVED && status != REFUSED) throw new ApiError(400, "invalid review result");
            m.authStatus = status;
            m.shownTime = now();
            if (!m.redId.isEmpty()) WalletRoutes.reviewEnvelope(m.redId, status == APPROVED);
            String name = nz(groups.groupName(g));
            notice(m.pusherId, name, status == APPROVED ? "你在" + name + "发布的动态已通过审核"
                    : "你在" + name + "发布的动态未通过审核");
            c.msg = status == APPROVED ? "approved" : "refused";
            return null;
        });

        // {groupId, type 1 posting / 2 red envelope, status 0 everyone / 1 managers only} -> null; by the owner
        add(s, "group/setMomentAuth", c -> {
            String me = me(c), g = group(c);
            if (role(g, me) != 8) throw new ApiError(2108, "only the group owner can change moment permissions");
            int type = c.num("type", 0), status = c.num("status", -1);
            if (type != 1 && type != 2) throw new ApiError(400, "invalid permission type");
            if (status != 0 && status != 1) throw new ApiError(400, "invalid permission status");
            perm(g)[type - 1] = status;
            c.msg = "设置成功";
            return null;
        });

        CourseRoutes.register(s);
    }

    // ---- publishing ----

    private static Object publish(Call c, String me) {
        String g = group(c);
        if (!groups.isMember(g, me)) throw new ApiError(2102, "join the group before posting moments");
        int role = role(g, me), type = c.num("type", 1), visible = c.num("visible", 0);
        int[] p = perm(g);
        if (p[0] == 1 && role < 2) throw new ApiError(2109, "only the group owner and admins may post in this group");
        if (visible != 0 && visible != 1) throw new ApiError(400, "invalid visibility");
        Moment m = new Moment();
        m.groupId = g;
        m.pusherId = me;
        m.type = type;
        m.visible = visible;
        m.content = nz(c.str("content")).trim();
        m.labels = joined(c.str("labels"));
        m.position = nz(c.str("position")).trim();
        m.files = joined(c.str("files"));
        if (m.content.length() > 500) throw new ApiError(400, "a moment has at most 500 characters");
        int files = m.files.isEmpty() ? 0 : m.files.split(",").length;
        switch (type) {
            case 1:
                if (m.content.isEmpty()) throw new ApiError(400, "content is empty");
                m.files = "";
                break;
            case 2:
                if (files == 0 || files > 9) throw new ApiError(400, "an image moment needs 1 to 9 images");
                break;
            case 3:
            case 4:
                if (files != 1) throw new ApiError(400, "a video or audio moment needs exactly one file");
                break;
            case 8:
                if (p[1] == 1 && role < 2) throw new ApiError(2110, "only the group owner and admins may post red envelopes here");
                m.files = "";
                break;
            default:
                throw new ApiError(400, "invalid moment type");
        }
        m.authStatus = role >= 2 ? APPROVED : PENDING;
        m.id = String.valueOf(nextId++);
        m.time = m.shownTime = now();
        if (type == 8) m.redId = WalletRoutes.momentEnvelope(c, me, g, m.id,
                m.content.isEmpty() ? "恭喜发财，大吉大利" : m.content, m.authStatus == APPROVED);
        moments.put(m.id, m);
        c.msg = m.authStatus == APPROVED ? "发布成功" : "发布成功，等待群管理员审核";
        return m.id;
    }

    /** For redEnvelope/open of a moment's red envelope: refused while the moment is hidden from the user or not approved. */
    static void checkEnvelope(String momentId, String userId) {
        Moment m = moments.get(momentId);
        if (!canSee(m, userId)) throw new ApiError(2102, "only members of the group can open this red envelope");
        if (m.authStatus != APPROVED) throw new ApiError(2103, "this moment is not published yet");
    }

    /** Whether the user may see the moment (then its red envelope too). */
    static boolean canSeeMoment(String momentId, String userId) {
        return canSee(moments.get(momentId), userId);
    }

    /** Test view: the moment's red-envelope id ("" if none), null if no such moment. */
    public static String envelopeOf(String momentId) {
        synchronized (lock()) {
            Moment m = moments.get(momentId);
            return m == null ? null : m.redId;
        }
    }

    /** Test view: the moment's review state (PENDING / APPROVED / REFUSED), -1 if no such moment. */
    public static int authStatus(String momentId) {
        synchronized (lock()) {
            Moment m = moments.get(momentId);
            return m == null ? -1 : m.authStatus;
        }
    }

    /** Test view: ids of the group's moments in any state, newest first. */
    public static List<String> momentIds(String groupId) {
        List<String> out = new ArrayList<>();
        synchronized (lock()) {
            for (Moment m : moments.values()) if (m.groupId.equals(groupId)) out.add(0, m.id);
        }
        return out;
    }

    /** The group's moment permissions {posting, red envelope}: 0 everyone, 1 managers only. */
    public static int[] momentPermissions(String groupId) {
        synchronized (lock()) {
            return perm(groupId).clone();
        }
    }

    // ---- helpers ----

    /** Registers r to run under the Users lock, then sends the IM messages it made. */
    private static void add(FunServer s, String path, Route r) {
        s.route(path, c -> {
            try {
                synchronized (s.users) {
                    return r.handle(c);
                }
            } finally {
                WalletRoutes.flush();
            }
        });
    }

    static Object lock() {
        if (srv == null) throw new IllegalStateException("FunServer not started");
        return srv.users;
    }

    private static String me(Call c) {
        String id = c.userId();
        if (srv.users.byId(id) == null) throw new ApiError(401, "please log in");
        return id;
    }

    /** The groupId param of an existing group. */
    private static String group(Call c) {
        String g = c.need("groupId", "group id");
        if (groups.groupName(g) == null) throw new ApiError(2100, "the group does not exist");
        return g;
    }

    private static int role(String groupId, String userId) {
        return groups.isMember(groupId, userId) ? groups.role(groupId, userId) : 0;
    }

    private static int[] perm(String groupId) {
        return perms.computeIfAbsent(groupId, k -> new int[2]);
    }

    /** Approved moments: public ones for all, group-only ones for members; others for publisher and managers. */
    private static boolean canSee(Moment m, String me) {
        if (m == null || groups.groupName(m.groupId) == null) return false;
        if (m.pusherId.equals(me)) return true;
        if (m.authStatus != APPROVED) return role(m.groupId, me) >= 2;
        return m.visible == 0 || groups.isMember(m.groupId, me);
    }

    private static Moment visibleMoment(Call c, String me) {
        Moment m = moments.get(c.need("momentId", "moment id"));
        if (m == null || groups.groupName(m.groupId) == null) throw new ApiError(2101, "the moment does not exist");
        if (!canSee(m, me)) throw new ApiError(2102, "only members of the group can see this moment");
        return m;
    }

    private static JsonArray page(Call c, Predicate<Moment> which, String me, int recommend) {
        List<Moment> all = new ArrayList<>();
        for (Moment m : moments.values()) if (groups.groupName(m.groupId) != null && which.test(m)) all.add(m);
        all.sort((a, b) -> a.shownTime != b.shownTime ? Long.compare(b.shownTime, a.shownTime)
                : Long.compare(Long.parseLong(b.id), Long.parseLong(a.id)));
        JsonArray out = new JsonArray();
        int from = (Math.max(1, c.num("page", 1)) - 1) * PAGE_SIZE;
        for (int i = from; i < all.size() && i < from + PAGE_SIZE; i++) out.add(bean(all.get(i), me, recommend));
        return out;
    }

    private static JsonObject bean(Moment m, String me, int recommend) {
        JsonObject o = new JsonObject();
        o.addProperty("content", m.content);
        String files = "", cover = "";
        if (!m.files.isEmpty()) {
            StringBuilder b = new StringBuilder();
            for (String k : m.files.split(",")) b.append(b.length() == 0 ? "" : ",").append(url(k));
            files = b.toString();
            if (m.type == 3) cover = files + "?vframe/jpg/offset/1";
        }
        o.addProperty("cover", cover);
        o.addProperty("createTime", date(m.time));
        o.addProperty("duration", 0);
        o.addProperty("files", files);
        o.addProperty("groupAvatar", url(groups.groupAvatar(m.groupId)));
        o.addProperty("groupId", m.groupId);
        o.addProperty("groupName", nz(groups.groupName(m.groupId)));
        o.addProperty("id", m.id);
        o.addProperty("isRecommend", recommend);
        o.addProperty("labels", m.labels);
        o.addProperty("myPraise", m.praise.contains(me) ? 1 : 0);
        o.addProperty("position", m.position);
        o.addProperty("praiseCount", m.praise.size());
        o.add("pusher", pusher(m.pusherId, m.groupId));
        o.addProperty("shortTime", shortTime(m.time));
        o.addProperty("type", m.type);
        o.addProperty("visible", m.visible);
        o.addProperty("authStatus", m.authStatus);
        o.addProperty("redId", m.redId);
        int[] red = WalletRoutes.envelopeState(m.redId, me);
        o.addProperty("redOpenStatus", red[0]);
        o.addProperty("redStatus", red[1]);
        return o;
    }

    private static JsonObject pusher(String userId, String groupId) {
        Users.User u = srv.users.byId(userId);
        JsonObject o = new JsonObject();
        o.addProperty("avatar", url(u == null ? "" : u.avatar));
        o.addProperty("code", u == null ? "" : nz(u.funCode));
        o.addProperty("friendsAlias", "");
        o.addProperty("gender", u == null ? 0 : u.gender);
        o.addProperty("groupAlias", "");
        o.addProperty("id", userId);
        o.addProperty("nickName", u == null ? "" : u.nickname);
        o.addProperty("roles", role(groupId, userId));
        return o;
    }

    private static JsonObject commentBean(Comment x) {
        Users.User u = srv.users.byId(x.userId);
        JsonObject o = new JsonObject();
        o.addProperty("content", x.content);
        o.addProperty("createStr", shortTime(x.time));
        o.addProperty("id", x.id);
        List<Comment> newest = new ArrayList<>();
        if (x.rootId == null) for (Comment y : comments.values()) if (x.id.equals(y.rootId)) newest.add(0, y);
        JsonArray replies = new JsonArray();
        for (Comment y : newest) replies.add(commentBean(y));
        o.add("replyList", replies);
        o.addProperty("userAvatar", url(u == null ? "" : u.avatar));
        o.addProperty("userId", x.userId);
        o.addProperty("userName", u == null ? "" : u.nickname);
        o.addProperty("toName", x.toUserId == null ? "" : name(x.toUserId));
        return o;
    }

    private static void notice(String to, String tag, String desc) {
        JsonObject d = new JsonObject();
        d.addProperty("noticeType", 3);
        d.addProperty("tag", tag);
        d.addProperty("desc", desc);
        WalletRoutes.im("1001012", to, desc, 12, d);
    }

    private static String name(String userId) {
        Users.User u = srv.users.byId(userId);
        return u == null ? "" : u.nickname;
    }

    /** "a, b,,c" -> "a,b,c". */
    private static String joined(String list) {
        StringBuilder b = new StringBuilder();
        if (list != null)
            for (String p : list.split(",")) if (!p.trim().isEmpty()) b.append(b.length() == 0 ? "" : ",").append(p.trim());
        return b.toString();
    }

    /** An upload key as a URL where the file store serves it (URLs and "" stay as they are). */
    static String url(String key) {
        return MiscRoutes.fileUrl(key);
    }

    static String nz(String s) {
        return s == null ? "" : s;
    }

    static long now() {
        return System.currentTimeMillis();
    }

    static String date(long t) {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(t));
    }

    /** "刚刚", "5分钟前", "3小时前", "MM-dd HH:mm" this year, else "yyyy-MM-dd". */
    static String shortTime(long t) {
        long d = now() - t;
        if (d < 60_000) return "刚刚";
        if (d < 3_600_000) return d / 60_000 + "分钟前";
        if (d < 86_400_000) return d / 3_600_000 + "小时前";
        String y = new SimpleDateFormat("yyyy").format(new Date(t));
        return y.equals(new SimpleDateFormat("yyyy").format(new Date()))
                ? new SimpleDateFormat("MM-dd HH:mm").format(new Date(t))
                : new SimpleDateFormat("yyyy-MM-dd").format(new Date(t));
    }
}
