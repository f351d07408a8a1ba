// Stand-in for the app's backend (no server ships with the app): the group/* endpoints (jobs G1-G15:
// create, lists, find, details, card and joining, notice and welcome text, members, admins,
// blacklist, join method, profile, labels, switches, upgrade and subgroups). A group's id is also
// its IM team id (ImRoutes), and members added or removed here are added to or removed from the team.
// group/setMomentAuth is in MomentRoutes, which reads groups through MomentRoutes.groups (set here).
package standin.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import java.math.BigDecimal;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

public final class GroupRoutes {
    /** Roles (contract/group/GroupRoles). */
    public static final int NONE = 0, MEMBER = 1, ADMIN = 2, SENIOR_ADMIN = 3, OWNER = 8;
    /** Join methods (addType / addVerifyType). */
    public static final int FREE = 0, QUESTION = 1, PAID = 2;
    /** payType of the pay endpoints (PayMethodType). */
    public static final int ALIPAY = 1, WECHAT = 2, BALANCE = 3;
    /** Members a group may have without an upgrade ("群主免费拥有创建500人群聊权限"). */
    public static final int BASE_MAX = 500;
    /** Rows per page of group/getMemberList and group/getGroupBlacks (the app fetches page 1 only). */
    public static final int PAGE_SIZE = 500;
    /** The most labels a group may carry (GroupLabelActivity allows 3). */
    public static final int MAX_LABELS = 3;
    /** Price of a subgroup, in cents. */
    public static final long SUBGROUP_CENTS = 5000;
    /** IM accounts of the system notices and of the payment assistant. */
    public static final String NOTICE_ACCOUNT = "1001012", PAY_ACCOUNT = "1001099";

    /** Group categories (group/groupTypes): {id, name}. */
    private static final String[][] CATEGORIES = {
        {"1", "同城交友"}, {"2", "兴趣爱好"}, {"3", "学习教育"}, {"4", "行业交流"},
        {"5", "游戏娱乐"}, {"6", "运动健身"}, {"7", "生活服务"}, {"8", "其他"}};
    /** Member-count tiers (group/getGroupUpdate): {id, people, cents, years}. */
    private static final long[][] TIERS = {{1, 1000, 10000, 1}, {2, 2000, 20000, 1}, {3, 3000, 30000, 1}};

    static final class Notice {
        String by, content;
        long time;
    }

    static final class Group {
        String id, groupNum, name, avatar = "", typeId, location, address, labels, introduce;
        String parent = "", owner, question = "", answer = "";
        int isOpen, isAdd, addType = FREE, tierPeople;
        long chargeCents, tierUntil, createTime = System.currentTimeMillis();
        Notice notice, hello;
        /** userId -> role, in joining order. */
        final Map<String, Integer> roles = new LinkedHashMap<>();
        final Set<String> black = new LinkedHashSet<>();
        final List<String> subgroups = new ArrayList<>();
    }

    private static FunServer server;
    private static final Map<String, Group> groups = new LinkedHashMap<>();
    private static final Map<String, List<String[]>> labels = new HashMap<>(); // userId -> [{id, name}]
    private static final List<Runnable> outbox = new ArrayList<>(); // IM side effects, run after the lock is left
    private static final SecureRandom random = new SecureRandom();
    private static long nextGroupId = 10000001, nextLabelId = 1;

    /** A route body; im is the outbox of IM side effects, run after the Users lock is left. */
    private interface Body {
        Object handle(Call c, List<Runnable> im);
    }

    private GroupRoutes() {
    }

    static void register(FunServer s) {
        server = s;
        Users users = s.users;
        synchronized (users) {
            groups.clear();
            labels.clear();
            outbox.clear();
        }
        MomentRoutes.groups = new MomentRoutes.GroupAccess() {
            public boolean isMember(String groupId, String userId) {
                return roleOf(groupId, userId) != NONE;
            }

            public int role(String groupId, String userId) {
                return roleOf(groupId, userId);
            }

            public String groupName(String groupId) {
                synchronized (server.users) {
                    Group g = groups.get(groupId);
                    return g == null ? null : g.name;
                }
            }

            public String groupAvatar(String groupId) {
                synchronized (server.users) {
                    Group g = groups.get(groupId);
                    return g == null ? "" : g.avatar;
                }
            }
        };

        // {} -> [GroupClassificationBean{id, name, icon, selIcon, btnIcon, createTime}]
        add(s, "group/groupTypes", (c, im) -> {
            JsonArray out = new JsonArray();
            for (String[] t : CATEGORIES) {
                JsonObject o = new JsonObject();
                o.addProperty("id", t[0]);
                o.addProperty("name", t[1]);
                o.addProperty("icon", "");
                o.addProperty("selIcon", "");
                o.addProperty("btnIcon", "");
                o.addProperty("createTime", "");
                out.add(o);
            }
            return out;
        });

        // {} -> [GroupLabelBean{id, name}]: the caller's own label library, oldest first
        add(s, "group/getGroupLabels", (c, im) -> {
            JsonArray out = new JsonArray();
            for (String[] l : labelsOf(me(c).userId)) {
                JsonObject o = new JsonObject();
                o.addProperty("id", l[0]);
                o.addProperty("name", l[1]);
                out.add(o);
            }
            return out;
        });

        // {label} -> null; 2009 if the library already has it
        add(s, "group/addGroupLabels", (c, im) -> {
            List<String[]> mine = labelsOf(me(c).userId);
            String name = c.need("label", "label");
            if (name.contains(",")) throw new ApiError(400, "标签不能包含逗号");
            if (name.length() > 10) throw new ApiError(400, "标签最多10个字");
            for (String[] l : mine) if (l[1].equals(name)) throw new ApiError(2009, "标签已存在");
            mine.add(new String[] {String.valueOf(nextLabelId++), name});
            return null;
        });

        // {labelIds (one id or ids joined by ",")} -> null; 404 if one is not in the caller's library
        add(s, "group/delGroupLabels", (c, im) -> {
            List<String[]> mine = labelsOf(me(c).userId);
            List<String[]> drop = new ArrayList<>();
            for (String id : c.need("labelIds", "label").split(",")) {
                String[] found = null;
                for (String[] l : mine) if (l[0].equals(id.trim())) found = l;
                if (found == null) throw new ApiError(404, "标签不存在");
                drop.add(found);
            }
            mine.removeAll(drop);
            return null;
        });

        // {member (userIds joined by ","), groupTypeId, groupName, location ("11,1101"), isOpen (1 found
        // by search / 2 not), isAdd (1 members may add each other as friends / 2 not), labels (names
        // joined by ","), introduce} -> CreateGroupBean{groupId, tid} (the same id). Needs a verified
        // (real-name) account. Makes the IM team; each invited member gets cmd 10003 action 1.
        add(s, "group/createGroup", (c, im) -> {
            Users.User u = me(c);
            if (!u.authed) throw new ApiError(2010, "创建群组需要先完成实名认证");
            String name = c.need("groupName", "group name");
            String typeId = category(c.need("groupTypeId", "group category"));
            String location = location(c);
            String introduce = c.need("introduce", "group introduction");
            int isOpen = oneOrTwo(c, "isOpen", 1), isAdd = oneOrTwo(c, "isAdd", 2);
            String groupLabels = labelsParam(c);
            Set<String> members = new LinkedHashSet<>();
            String list = c.str("member");
            for (String id : list == null ? new String[0] : list.split(",")) {
                id = id.trim();
                if (id.isEmpty() || id.equals(u.userId)) continue;
                if (server.users.byId(id) == null) throw new ApiError(404, "用户不存在: " + id);
                members.add(id);
            }
            if (members.size() + 1 > BASE_MAX) throw new ApiError(2003, "群成员已达上限" + BASE_MAX + "人");
            Group g = newGroup(u.userId, name);
            g.typeId = typeId;
            g.location = location;
            g.address = AccountRoutes.placeNames(location, ","); // as AddressPopup names it
            g.introduce = introduce;
            g.isOpen = isOpen;
            g.isAdd = isAdd;
            g.labels = groupLabels;
            for (String m : members) g.roles.put(m, MEMBER);
            String id = g.id, gname = g.name, icon = g.avatar, owner = u.userId;
            im.add(() -> ImRoutes.createTeam(id, gname, icon, owner, members));
            for (String m : members) im.add(() -> ImRoutes.notify(owner, m, joinedCmd(id)));
            JsonObject o = new JsonObject();
            o.addProperty("groupId", g.id);
            o.addProperty("tid", g.id);
            return o;
        });

        // {} -> [GroupInfoBean] of every group the caller is in (main groups, subgroups, joined ones)
        add(s, "group/getGroupList", (c, im) -> {
            String me = me(c).userId;
            JsonArray out = new JsonArray();
            for (Group g : groups.values()) if (g.roles.containsKey(me)) out.add(info(g, me));
            return out;
        });

        // {groupId} -> GroupInfoBean; roles 0 when the caller is not a member
        add(s, "group/getGroupInfo", (c, im) -> info(group(c), me(c).userId));

        // {groupId} -> GroupHomeBean (the card: join method, price, question, members; never the answer)
        add(s, "group/groupCard", (c, im) -> {
            Group g = group(c);
            JsonObject o = searchRow(g, me(c).userId);
            o.addProperty("address", g.address);
            o.add("members", members(g, 0, Integer.MAX_VALUE));
            o.addProperty("addCharge", WalletRoutes.yuan(g.chargeCents));
            o.addProperty("question", g.question);
            o.addProperty("typeName", categoryName(g.typeId));
            o.addProperty("typeBg", "");
            return o;
        });

        // {groupId} -> GroupOwnerInfoBean{id, avatar, nickName}
        add(s, "group/ownerInfo", (c, im) -> {
            Users.User o = server.users.byId(group(c).owner);
            JsonObject out = new JsonObject();
            out.addProperty("id", o.userId);
            out.addProperty("avatar", o.avatar);
            out.addProperty("nickName", o.nickname);
            return out;
        });

        // {keyword} -> [GroupSearchBean] of the groups open to search (isOpen 1) whose name, number,
        // labels or introduction contain the keyword (ignoring case)
        add(s, "group/query", (c, im) -> {
            String me = me(c).userId;
            String kw = c.need("keyword", "keyword").toLowerCase(Locale.ROOT);
            JsonArray out = new JsonArray();
            for (Group g : groups.values()) {
                if (g.isOpen != 1) continue;
                String text = (g.name + "\n" + g.groupNum + "\n" + g.labels + "\n" + g.introduce).toLowerCase(Locale.ROOT);
                if (!text.contains(kw)) continue;
                out.add(searchRow(g, me));
            }
            return out;
        });

        // {groupId} -> null: joins a free group (2004 if it asks a question or a fee)
        add(s, "group/joinGroup", (c, im) -> {
            Users.User u = me(c);
            Group g = group(c);
            canJoin(g, u.userId);
            if (g.addType != FREE) throw new ApiError(2004, g.addType == QUESTION ? "加入该群需要回答问题" : "该群需要付费加入");
            join(g, u.userId, im);
            return null;
        });

        // {groupId, answer} -> null: joins a question group when the answer matches (trimmed, ignoring case)
        add(s, "group/enteringGroup", (c, im) -> {
            Users.User u = me(c);
            Group g = group(c);
            String answer = c.need("answer", "answer");
            canJoin(g, u.userId);
            if (g.addType != QUESTION) throw new ApiError(2004, g.addType == PAID ? "该群需要付费加入" : "该群无需回答问题，可直接加入");
            if (!answer.equalsIgnoreCase(g.answer.trim())) throw new ApiError(2005, "答案不正确");
            join(g, u.userId, im);
            return null;
        });

        // {groupId, payType (3 balance / 2 WeChat / 1 Alipay), payPwd} -> balance: the group id, joined
        // at once; WeChat: WxRechargeOrderBean as JSON text; Alipay: an order string, both unpaid until
        // WalletRoutes.markPaid (tests only), which then joins. Payment through WalletRoutes.charge
        // (10 wrong pay password, 11 none set, 12 balance too low; bill and payment-assistant notice).
        // Once paid the fee goes to the owner's balance and the payer gets cmd 10003 action 1.
        add(s, "group/enteringGroupPay", (c, im) -> {
            Users.User u = me(c);
            Group g = group(c);
            canJoin(g, u.userId);
            if (g.addType != PAID) throw new ApiError(2004, "该群无需付费");
            String gid = g.id, uid = u.userId;
            long cents = g.chargeCents;
            String out = WalletRoutes.charge(uid, payType(c), c.str("payPwd"), cents, "付费入群", g.name,
                () -> locked(x -> paidJoin(gid, uid, cents, x)));
            return out == null ? gid : out;
        });

        // {groupId} -> GroupNoticeBean{avatar, nickName, createTime, content} of the last publisher
        // (all "" when there is none); members only
        add(s, "group/getGroupNotice", (c, im) -> notice(memberGroup(c).notice));
        add(s, "group/getGroupHello", (c, im) -> notice(memberGroup(c).hello));

        // {groupId, content} -> null; admins and the owner (an empty content clears it)
        add(s, "group/setGroupNotice", (c, im) -> {
            Group g = memberGroup(c);
            g.notice = publish(c, g);
            return null;
        });
        add(s, "group/setGroupHello", (c, im) -> {
            Group g = memberGroup(c);
            g.hello = publish(c, g);
            return null;
        });

        // {groupId, one of groupName | location | groupTypeId | labels | introduce | isOpen (1/2) |
        // isAdd (1/2)} -> null; owner only. A new name renames the IM team.
        add(s, "group/setGroupInfo", (c, im) -> {
            Users.User u = me(c);
            Group g = group(c);
            if (role(g, u.userId) != OWNER) throw new ApiError(403, "只有群主可以修改群资料");
            boolean any = false;
            if (c.str("groupName") != null) {
                g.name = c.need("groupName", "group name");
                String id = g.id, name = g.name;
                im.add(() -> ImRoutes.updateTeam(id, name, null));
                any = true;
            }
            if (c.str("location") != null) {
                g.location = location(c);
                g.address = AccountRoutes.placeNames(g.location, ",");
                any = true;
            }
            if (c.str("groupTypeId") != null) {
                g.typeId = category(c.str("groupTypeId"));
                any = true;
            }
            if (c.str("labels") != null) {
                g.labels = labelsParam(c);
                any = true;
            }
            if (c.str("introduce") != null) {
                g.introduce = c.need("introduce", "group introduction");
                any = true;
            }
            if (c.str("isOpen") != null) {
                g.isOpen = oneOrTwo(c, "isOpen", 1);
                any = true;
            }
            if (c.str("isAdd") != null) {
                g.isAdd = oneOrTwo(c, "isAdd", 2);
                any = true;
            }
            if (!any) throw new ApiError(400, "nothing to change");
            return null;
        });

        // {groupId, addType (0 free / 1 question / 2 paid), question + answer | amount (yuan)} -> null;
        // owner only. A paid type with amount 0 is free.
        add(s, "group/setAddGroupType", (c, im) -> {
            Users.User u = me(c);
            Group g = group(c);
            if (role(g, u.userId) != OWNER) throw new ApiError(403, "只有群主可以设置加群方式");
            int type = c.num("addType", -1);
            if (type == QUESTION) {
                String q = c.need("question", "question"), a = c.need("answer", "answer");
                g.addType = QUESTION;
                g.question = q;
                g.answer = a;
                g.chargeCents = 0;
            } else if (type == PAID || type == FREE) {
                long cents = c.str("amount") == null && type == FREE ? 0 : cents(c.need("amount", "amount"));
                g.addType = cents == 0 ? FREE : PAID;
                g.chargeCents = cents;
                g.question = "";
                g.answer = "";
            } else {
                throw new ApiError(400, "invalid addType");
            }
            c.msg = "设置成功";
            return null;
        });

        // {groupId, page} -> [GroupMemberBean{id, nickName, avatar, gender, code, roles}], owner first,
        // then senior admins, admins and members in joining order; members only
        add(s, "group/getMemberList", (c, im) -> members(memberGroup(c), page(c), PAGE_SIZE));

        // {roles (3 senior admin / 2 admin / 1 member), groupId, toUserId} -> null; owner only
        add(s, "group/setGroupAdmin", (c, im) -> {
            Users.User u = me(c);
            Group g = group(c);
            int roles = c.num("roles", -1);
            String to = c.need("toUserId", "member");
            if (roles != MEMBER && roles != ADMIN && roles != SENIOR_ADMIN) throw new ApiError(400, "invalid roles");
            if (role(g, u.userId) != OWNER) throw new ApiError(403, "只有群主可以设置管理员");
            int now = role(g, to);
            if (now == NONE) throw new ApiError(404, "该用户不是群成员");
            if (now == OWNER) throw new ApiError(403, "不能修改群主的角色");
            g.roles.put(to, roles);
            return null;
        });

        // {groupId, toUserId} -> null: puts the user on the group blacklist and removes them from the
        // group (and its IM team); they get a notice from 1001012 and cannot join again. The owner may
        // blacklist anyone but himself, admins only plain members and non-members.
        add(s, "group/addGroupBlack", (c, im) -> {
            Users.User u = me(c);
            Group g = group(c);
            String to = c.need("toUserId", "user");
            int mine = role(g, u.userId), theirs = role(g, to);
            if (mine < ADMIN) throw new ApiError(403, "只有群主和管理员可以拉黑成员");
            if (server.users.byId(to) == null) throw new ApiError(404, "用户不存在");
            if (to.equals(u.userId)) throw new ApiError(400, "不能拉黑自己");
            if (theirs == OWNER || (mine != OWNER && theirs > MEMBER)) throw new ApiError(403, "没有权限拉黑该成员");
            g.black.add(to);
            if (theirs != NONE) removeFromGroup(g, to, "你已被移出群聊「" + g.name + "」", im);
            return null;
        });

        // {groupId, page} -> [GroupBlacklistBean{id, nickName, avatar, gender, code, roles 0,
        // friendsAlias "", groupAlias ""}], latest last; admins and the owner
        add(s, "group/getGroupBlacks", (c, im) -> {
            Users.User u = me(c);
            Group g = group(c);
            if (role(g, u.userId) < ADMIN) throw new ApiError(403, "只有群主和管理员可以查看黑名单");
            List<String> ids = new ArrayList<>(g.black);
            JsonArray out = new JsonArray();
            int from = (page(c) - 1) * PAGE_SIZE;
            for (int i = from; i < ids.size() && i < from + PAGE_SIZE; i++) {
                JsonObject o = member(server.users.byId(ids.get(i)), NONE);
                o.addProperty("friendsAlias", "");
                o.addProperty("groupAlias", "");
                out.add(o);
            }
            return out;
        });

        // {groupId, toUserId} -> null; admins and the owner; 404 if the user is not on the blacklist
        add(s, "group/delGroupBlack", (c, im) -> {
            Users.User u = me(c);
            Group g = group(c);
            if (role(g, u.userId) < ADMIN) throw new ApiError(403, "只有群主和管理员可以移出黑名单");
            if (!g.black.remove(c.need("toUserId", "user"))) throw new ApiError(404, "该用户不在黑名单中");
            return null;
        });

        // {groupId} -> GroupUpgradeBean{memberCount, maxCount, updateInfo [tiers], subGroupInfo}
        add(s, "group/getGroupUpdate", (c, im) -> {
            Group g = memberGroup(c);
            JsonObject o = new JsonObject();
            o.addProperty("memberCount", g.roles.size());
            o.addProperty("maxCount", maxCount(g));
            JsonArray tiers = new JsonArray();
            for (long[] t : TIERS) {
                tiers.add(tier(String.valueOf(t[0]), t[2], (int) t[3], (int) t[1], (int) t[0],
                    "升级为" + t[1] + "人群，有效期" + t[3] + "年"));
            }
            o.add("updateInfo", tiers);
            o.add("subGroupInfo", tier("sub", SUBGROUP_CENTS, 0, BASE_MAX, 0, "创建一个" + BASE_MAX + "人子群"));
            return o;
        });

        // {groupId, payId (tier id), payType, payPwd} -> balance: the group id (maxCount is the tier's
        // people for its years); WeChat/Alipay: the order data, unpaid until WalletRoutes.markPaid.
        // Owner only; 2008 if the group already has that size. Paid as in enteringGroupPay.
        add(s, "group/updateLevel", (c, im) -> {
            Users.User u = me(c);
            Group g = group(c);
            if (role(g, u.userId) != OWNER) throw new ApiError(403, "只有群主可以升级群");
            long[] t = tierOf(c.need("payId", "tier"));
            if (t[1] <= maxCount(g)) throw new ApiError(2008, "您的群组已是该等级！");
            String gid = g.id;
            String out = WalletRoutes.charge(u.userId, payType(c), c.str("payPwd"), t[2], "群升级", g.name,
                () -> locked(x -> upgrade(gid, t)));
            return out == null ? gid : out;
        });

        // {groupId, payType, payPwd} -> balance: the new subgroup's id (owner only, main groups only;
        // the owner gets cmd 10003 action 3); WeChat/Alipay: the order data, unpaid until
        // WalletRoutes.markPaid, which then creates it. Paid as in enteringGroupPay.
        add(s, "group/createSubGroup", (c, im) -> {
            Users.User u = me(c);
            Group g = group(c);
            if (role(g, u.userId) != OWNER) throw new ApiError(403, "只有群主可以创建子群");
            if (!g.parent.isEmpty()) throw new ApiError(2012, "子群不能再创建子群");
            String gid = g.id, uid = u.userId;
            String[] made = new String[1];
            String out = WalletRoutes.charge(uid, payType(c), c.str("payPwd"), SUBGROUP_CENTS, "创建子群", g.name,
                () -> locked(x -> made[0] = subgroup(gid, uid, x)));
            return out == null ? made[0] : out;
        });
    }

    // ---- for the other routes and for tests ----

    /** The user's role in the group: 0 none, 1 member, 2 admin, 3 senior admin, 8 owner. */
    public static int roleOf(String groupId, String userId) {
        synchronized (server.users) {
            Group g = groups.get(groupId);
            return g == null ? NONE : role(g, userId);
        }
    }

    /** The ids of the groups the user is a member of. */
    public static List<String> groupsOf(String userId) {
        synchronized (server.users) {
            List<String> out = new ArrayList<>();
            for (Group g : groups.values()) if (g.roles.containsKey(userId)) out.add(g.id);
            return out;
        }
    }

    /** The group's members (userIds in joining order), empty if there is no such group. */
    public static List<String> membersOf(String groupId) {
        synchronized (server.users) {
            Group g = groups.get(groupId);
            return g == null ? new ArrayList<>() : new ArrayList<>(g.roles.keySet());
        }
    }

    /** The group's member limit now (500, or an upgrade tier's size until it expires); 0 if no such group. */
    public static int maxCountOf(String groupId) {
        synchronized (server.users) {
            Group g = groups.get(groupId);
            return g == null ? 0 : maxCount(g);
        }
    }

    /**
     * A member leaves the group (and its IM team). The app has no endpoint for this (G18: quit is a
     * stub); the owner cannot leave, he disbands.
     */
    public static void quit(String groupId, String userId) {
        synchronized (server.users) {
            Group g = groups.get(groupId);
            if (g == null) throw new ApiError(404, "群不存在");
            int r = role(g, userId);
            if (r == NONE) throw new ApiError(404, "该用户不是群成员");
            if (r == OWNER) throw new ApiError(403, "群主不能退群，只能解散");
            removeFromGroup(g, userId, null, outbox);
        }
        flush();
    }

    /**
     * The owner disbands the group with its subgroups (and their IM teams); the other members get a
     * notice from 1001012. The app has no endpoint for this (G18: disband is a stub).
     */
    public static void disband(String groupId, String userId) {
        synchronized (server.users) {
            Group g = groups.get(groupId);
            if (g == null) throw new ApiError(404, "群不存在");
            if (role(g, userId) != OWNER) throw new ApiError(403, "只有群主可以解散群");
            List<Group> all = new ArrayList<>();
            all.add(g);
            for (String sub : g.subgroups) if (groups.containsKey(sub)) all.add(groups.get(sub));
            for (Group x : all) {
                groups.remove(x.id);
                String id = x.id, text = "群聊「" + x.name + "」已被群主解散";
                for (String m : x.roles.keySet()) if (!m.equals(userId)) outbox.add(notice(m, text, x.name));
                outbox.add(() -> ImRoutes.dismissTeam(id));
            }
            Group p = groups.get(g.parent);
            if (p != null) p.subgroups.remove(g.id);
        }
        flush();
    }

    // ---- rules ----

    private static Group newGroup(String owner, String name) {
        Group g = new Group();
        g.id = String.valueOf(nextGroupId++);
        while (g.groupNum == null || numTaken(g.groupNum)) g.groupNum = String.valueOf(10000000 + random.nextInt(90000000));
        g.name = name;
        g.owner = owner;
        g.roles.put(owner, OWNER);
        groups.put(g.id, g);
        return g;
    }

    private static boolean numTaken(String num) {
        for (Group g : groups.values()) if (num.equals(g.groupNum)) return true;
        return false;
    }

    private static void canJoin(Group g, String userId) {
        if (g.roles.containsKey(userId)) throw new ApiError(2001, "你已经是群成员了");
        if (g.black.contains(userId)) throw new ApiError(2002, "你已被该群拉黑，无法加入");
        if (g.roles.size() >= maxCount(g)) throw new ApiError(2003, "群成员已满");
    }

    /** Adds the member to the group and its IM team; the welcome text, if any, greets them in the team chat. */
    private static void join(Group g, String userId, List<Runnable> im) {
        g.roles.put(userId, MEMBER);
        String id = g.id, owner = g.owner, hello = g.hello == null ? "" : g.hello.content;
        im.add(() -> ImRoutes.addMembers(id, Collections.singletonList(userId)));
        if (!hello.isEmpty()) im.add(() -> ImRoutes.sendAs(owner, id, "Team", "text", hello, null));
    }

    /** The paid join, once paid: the fee goes to the owner, the payer gets cmd 10003 action 1. */
    private static void paidJoin(String groupId, String userId, long cents, List<Runnable> im) {
        Group g = groups.get(groupId);
        if (g == null || g.roles.containsKey(userId)) return;
        join(g, userId, im);
        Users.User owner = server.users.byId(g.owner), u = server.users.byId(userId);
        owner.balanceCents += cents;
        im.add(payMessage(owner.userId, "入群收入", u.nickname + "付费加入群聊「" + g.name + "」", cents, g.name));
        im.add(() -> ImRoutes.notify(userId, userId, joinedCmd(groupId)));
    }

    /** The paid subgroup, once paid: a copy of the main group's profile with the owner alone; cmd 10003 action 3. */
    private static String subgroup(String groupId, String userId, List<Runnable> im) {
        Group g = groups.get(groupId);
        if (g == null) return null;
        Group sub = newGroup(userId, g.name + "-子群" + (g.subgroups.size() + 1));
        sub.parent = g.id;
        sub.avatar = g.avatar;
        sub.typeId = g.typeId;
        sub.location = g.location;
        sub.address = g.address;
        sub.labels = g.labels;
        sub.introduce = g.introduce;
        sub.isOpen = g.isOpen;
        sub.isAdd = g.isAdd;
        g.subgroups.add(sub.id);
        String id = sub.id, name = sub.name, icon = sub.avatar;
        im.add(() -> ImRoutes.createTeam(id, name, icon, userId, Collections.emptyList()));
        JsonObject data = new JsonObject();
        data.addProperty("parentGroupId", groupId);
        data.addProperty("groupId", id);
        im.add(() -> ImRoutes.notify(userId, userId, cmd(3, data)));
        return id;
    }

    /** The paid upgrade, once paid: the tier's size for its years. */
    private static void upgrade(String groupId, long[] t) {
        Group g = groups.get(groupId);
        if (g == null) return;
        g.tierPeople = (int) t[1];
        g.tierUntil = System.currentTimeMillis() + t[3] * 365L * 24 * 3600 * 1000;
    }

    private static int maxCount(Group g) {
        return g.tierPeople > BASE_MAX && System.currentTimeMillis() < g.tierUntil ? g.tierPeople : BASE_MAX;
    }

    private static void removeFromGroup(Group g, String userId, String noticeText, List<Runnable> im) {
        g.roles.remove(userId);
        String id = g.id;
        im.add(() -> ImRoutes.removeMember(id, userId));
        if (noticeText != null) im.add(notice(userId, noticeText, g.name));
    }

    private static Notice publish(Call c, Group g) {
        Users.User u = me(c);
        if (role(g, u.userId) < ADMIN) throw new ApiError(403, "只有群主和管理员可以发布");
        String text = c.str("content");
        if (text == null || text.trim().isEmpty()) return null;
        Notice n = new Notice();
        n.by = u.userId;
        n.content = text.trim();
        n.time = System.currentTimeMillis();
        return n;
    }

    // ---- replies ----

    /** GroupInfoBean as the caller sees it. isCreate is 0 for a group the caller owns (main or
     * subgroup) and 1 otherwise: GroupInfoBean.convertToDbGroupInfo files isCreate 0 as types 1/2
     * (the "I created" section of GroupListFragment) and anything else as 3 ("I joined"). */
    private static JsonObject info(Group g, String me) {
        JsonObject o = new JsonObject();
        o.addProperty("memberCount", g.roles.size());
        o.addProperty("groupAvatar", g.avatar);
        o.addProperty("groupName", g.name);
        o.addProperty("groupNum", g.groupNum);
        o.addProperty("groupParent", g.parent);
        o.addProperty("groupQrCode", MiscRoutes.groupQrUrl(g.id));
        o.addProperty("groupId", g.id);
        o.addProperty("introduce", g.introduce);
        o.addProperty("isCreate", g.owner.equals(me) ? 0 : 1);
        o.addProperty("isMain", g.parent.isEmpty() ? 1 : 0);
        o.addProperty("roles", role(g, me));
        o.addProperty("owner", g.owner);
        o.addProperty("subGroupCount", g.subgroups.size());
        o.addProperty("groupNotice", g.notice == null ? "" : g.notice.content);
        o.addProperty("helloTxt", g.hello == null ? "" : g.hello.content);
        o.addProperty("address", g.address);
        o.addProperty("groupTypeName", categoryName(g.typeId));
        o.addProperty("labels", g.labels);
        o.addProperty("isAddFriend", g.isAdd);
        o.addProperty("isPublic", g.isOpen);
        return o;
    }

    private static JsonArray members(Group g, int page, int size) {
        List<Map.Entry<String, Integer>> l = new ArrayList<>(g.roles.entrySet());
        l.sort((a, b) -> Integer.compare(b.getValue(), a.getValue())); // stable: joining order within a role
        JsonArray out = new JsonArray();
        int from = Math.max(page - 1, 0) * size;
        for (int i = from; i < l.size() && i - from < size; i++) {
            out.add(member(server.users.byId(l.get(i).getKey()), l.get(i).getValue()));
        }
        return out;
    }

    private static JsonObject member(Users.User u, int roles) {
        JsonObject o = new JsonObject();
        o.addProperty("avatar", u.avatar);
        o.addProperty("gender", u.gender);
        o.addProperty("id", u.userId);
        o.addProperty("nickName", u.nickname);
        o.addProperty("code", u.funCode);
        o.addProperty("roles", roles);
        return o;
    }

    private static JsonObject notice(Notice n) {
        JsonObject o = new JsonObject();
        Users.User u = n == null ? null : server.users.byId(n.by);
        o.addProperty("avatar", u == null ? "" : u.avatar);
        o.addProperty("nickName", u == null ? "" : u.nickname);
        o.addProperty("createTime", n == null ? "" : new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date(n.time)));
        o.addProperty("content", n == null ? "" : n.content);
        return o;
    }

    private static JsonObject tier(String id, long cents, int years, int people, int level, String desc) {
        JsonObject o = new JsonObject();
        o.addProperty("amount", WalletRoutes.yuan(cents));
        o.addProperty("discount", "0");
        o.addProperty("expiredYear", years);
        o.addProperty("id", id);
        o.addProperty("payLevel", level);
        o.addProperty("people", people);
        o.addProperty("upDesc", desc);
        return o;
    }

    /** Cmd 10003 action 1 {groupId}: the app syncs the group into its list (GroupCmdHelper). */
    private static String joinedCmd(String groupId) {
        JsonObject data = new JsonObject();
        data.addProperty("groupId", groupId);
        return cmd(1, data);
    }

    private static String cmd(int action, JsonObject data) {
        JsonObject d = new JsonObject();
        d.addProperty("action", action);
        d.add("data", data);
        JsonObject o = new JsonObject();
        o.addProperty("msgType", 10003);
        o.add("msgData", d);
        return o.toString();
    }

    /** A NoticeAttachment (cus_type 12) from 1001012; tag must occur in the text (NoticeMessageAdapter spans it). */
    private static Runnable notice(String to, String text, String tag) {
        JsonObject d = new JsonObject();
        d.addProperty("noticeType", 2);
        d.addProperty("tag", text.contains(tag) ? tag : "");
        d.addProperty("desc", text);
        String attach = attach(12, d);
        return () -> ImRoutes.sendAs(NOTICE_ACCOUNT, to, "P2P", "custom", "", attach);
    }

    /** A PaymentMsgAttachment (cus_type 11) from 1001099. */
    private static Runnable payMessage(String to, String title, String desc, long cents, String groupName) {
        JsonObject d = new JsonObject();
        d.addProperty("title", title);
        d.addProperty("desc", desc);
        d.addProperty("amount", (cents < 0 ? "-" : "+") + WalletRoutes.yuan(Math.abs(cents)));
        JsonArray list = new JsonArray();
        JsonObject row = new JsonObject();
        row.addProperty("key", "群聊");
        row.addProperty("value", groupName);
        list.add(row);
        d.add("list", list);
        String attach = attach(11, d);
        return () -> ImRoutes.sendAs(PAY_ACCOUNT, to, "P2P", "custom", "", attach);
    }

    private static String attach(int type, JsonObject data) {
        JsonObject o = new JsonObject();
        o.addProperty("cus_type", type);
        o.add("cus_data", data);
        return o.toString();
    }

    // ---- params and helpers ----

    /** Registers body to run under the Users lock; the IM side effects it queued run after the lock is left. */
    private static void add(FunServer s, String path, Body body) {
        s.route(path, c -> {
            Object out;
            try {
                synchronized (s.users) {
                    out = body.handle(c, outbox);
                }
            } finally {
                flush();
            }
            return out;
        });
    }

    /** Runs f under the Users lock with the outbox, then (unless the lock is still held) flushes it. */
    private static void locked(java.util.function.Consumer<List<Runnable>> f) {
        synchronized (server.users) {
            f.accept(outbox);
        }
        flush();
    }

    /** Runs the queued IM side effects (ours and WalletRoutes'), unless the caller still holds the Users lock. */
    private static void flush() {
        if (Thread.holdsLock(server.users)) return;
        List<Runnable> run;
        synchronized (server.users) {
            run = new ArrayList<>(outbox);
            outbox.clear();
        }
        run.forEach(Runnable::run);
        WalletRoutes.flush();
    }

    private static Users.User me(Call c) {
        Users.User u = server.users.byId(c.userId());
        if (u == null) throw new ApiError(401, "please log in");
        return u;
    }

    /** GroupSearchBean of g as the user sees it (the group card adds to it). */
    private static JsonObject searchRow(Group g, String me) {
        JsonObject o = new JsonObject();
        o.addProperty("addCharge", g.chargeCents / 100.0);
        o.addProperty("addVerifyType", g.addType);
        o.addProperty("groupAvatar", g.avatar);
        o.addProperty("groupId", g.id);
        o.addProperty("groupName", g.name);
        o.addProperty("groupNum", g.groupNum);
        o.addProperty("groupQrCode", MiscRoutes.groupQrUrl(g.id));
        o.addProperty("introduce", g.introduce);
        o.addProperty("labels", g.labels);
        o.addProperty("roles", role(g, me));
        o.addProperty("tid", g.id);
        return o;
    }

    private static Group group(Call c) {
        Group g = groups.get(c.need("groupId", "groupId"));
        if (g == null) throw new ApiError(404, "群不存在");
        return g;
    }

    /** The group of the request, 403 unless the caller is a member. */
    private static Group memberGroup(Call c) {
        Group g = group(c);
        if (role(g, me(c).userId) == NONE) throw new ApiError(403, "你不是该群成员");
        return g;
    }

    private static int role(Group g, String userId) {
        Integer r = g.roles.get(userId);
        return r == null ? NONE : r;
    }

    private static List<String[]> labelsOf(String userId) {
        return labels.computeIfAbsent(userId, k -> new ArrayList<>());
    }

    private static String category(String id) {
        for (String[] t : CATEGORIES) if (t[0].equals(id.trim())) return t[0];
        throw new ApiError(404, "群分类不存在");
    }

    private static String categoryName(String id) {
        for (String[] t : CATEGORIES) if (t[0].equals(id)) return t[1];
        return "";
    }

    private static long[] tierOf(String id) {
        for (long[] t : TIERS) if (String.valueOf(t[0]).equals(id.trim())) return t;
        throw new ApiError(404, "升级套餐不存在");
    }

    private static String location(Call c) {
        String l = c.need("location", "region");
        if (!l.matches("\\d+(,\\d+){0,2}")) throw new ApiError(400, "invalid region");
        return l;
    }

    private static String labelsParam(Call c) {
        String v = c.str("labels");
        if (v == null || v.trim().isEmpty()) return "";
        List<String> out = new ArrayList<>();
        for (String l : v.split(",")) if (!l.trim().isEmpty()) out.add(l.trim());
        if (out.size() > MAX_LABELS) throw new ApiError(400, "最多选择" + MAX_LABELS + "个标签");
        return String.join(",", out);
    }

    private static int oneOrTwo(Call c, String key, int def) {
        int v = c.num(key, def);
        if (v != 1 && v != 2) throw new ApiError(400, "invalid " + key);
        return v;
    }

    private static int payType(Call c) {
        int t = c.num("payType", -1);
        if (t != ALIPAY && t != WECHAT && t != BALANCE) throw new ApiError(400, "invalid payType");
        return t;
    }

    private static int page(Call c) {
        int p = c.num("page", 1);
        return p < 1 ? 1 : p;
    }

    /** "12.5" yuan -> 1250 cents; 400 if not a non-negative amount with at most 2 decimals. */
    private static long cents(String yuan) {
        try {
            BigDecimal d = new BigDecimal(yuan.trim());
            if (d.signum() < 0 || d.scale() > 2) throw new NumberFormatException();
            return d.movePointRight(2).longValueExact();
        } catch (NumberFormatException | ArithmeticException e) {
            throw new ApiError(400, "invalid amount");
        }
    }
}
