// Stand-in for the app's backend (no server ships with the app): the wallet, payment and chat red
// envelope endpoints (jobs W1-W8, R1, C12): balance, recharge orders (WeChat Pay / Alipay order data;
// nothing is credited until a test calls markPaid), bills, bank cards, pay password, withdrawal and
// red envelopes (P2P, group lucky / normal, group exclusive, and those of group moments, which
// MomentRoutes publishes here). Balance changes are told by the payment assistant (IM account
// 1001099, PaymentMsgAttachment).
package standin.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import java.math.BigDecimal;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.security.Signature;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.function.Supplier;

public final class WalletRoutes {
    public static final int PAGE_SIZE = 20;
    /** How many bank cards one account may bind (BankcardBean.count). */
    public static final int MAX_CARDS = 5;
    /** An unfinished red envelope expires after this; its rest goes back to the sender. */
    public static final long ENVELOPE_LIFETIME_MS = 24L * 3600 * 1000;
    /** The payment assistant's IM account. */
    public static final String PAY_ASSISTANT = "1001099";
    /** The app's WeChat app id (umeng/AppKeys.WX_APP_ID) and this server's merchant id. */
    public static final String WX_APP_ID = "WX_APP_ID_PLACEHOLDER", WX_MCH_ID = "1600000001";
    /** Alipay app id of this server. */
    public static final String ALIPAY_APP_ID = "2021000000000001";
    /** billSource of TransactionRecordBean rows. */
    public static final int SRC_RECHARGE = 1, SRC_WITHDRAW = 2, SRC_MOMENT_ENVELOPE = 3, SRC_ENVELOPE = 4, SRC_PAYMENT = 5;
    /** payType of charge(): PayMethodType values. */
    public static final int PAY_ALIPAY = 1, PAY_WX = 2, PAY_BALANCE = 3;

    private static final class Bill {
        String userId, number, remarks, toName;
        long cents, time;
        int billType, source;
    }

    private static final class Card {
        String id, userId, number, bank, cardType, holder;
    }

    private static final class Order {
        String id, userId, subject;
        int payType;
        long cents;
        boolean paid;
        Runnable onPaid;
    }

    private static final class Share {
        String userId;
        long cents, time;
    }

    private static final class Envelope {
        String id, senderId, toId, desc, momentId; // momentId: a group moment's envelope, else null
        int pushType, envelopeType, count;
        long cents, time, expiresAt;
        final List<String> belongTo = new ArrayList<>();
        boolean expired, refunded;
        final List<Share> shares = new ArrayList<>();
    }

    private static FunServer srv;
    private static final List<Bill> bills = new ArrayList<>();
    private static final Map<String, Card> cards = new LinkedHashMap<>();
    private static final Map<String, String[]> alipay = new LinkedHashMap<>(); // userId -> {account, realName}
    private static final Map<String, Order> orders = new LinkedHashMap<>();
    private static final Map<String, Envelope> envelopes = new LinkedHashMap<>();
    private static final List<String[]> outbox = new ArrayList<>(); // IM sends made after the lock is left
    private static final SecureRandom random = new SecureRandom();
    private static final String WX_KEY = hex(16);
    private static KeyPair alipayKeys;
    private static long nextId = 1;

    /** Bank card number prefixes (BIN) this server knows: prefix -> {bank, card type}. */
    private static final String[][] BINS = {
        {"622202", "工商银行", "储蓄卡"}, {"621700", "建设银行", "储蓄卡"}, {"622848", "农业银行", "储蓄卡"},
        {"621661", "中国银行", "储蓄卡"}, {"622588", "招商银行", "储蓄卡"}, {"622262", "交通银行", "储蓄卡"},
    };

    private WalletRoutes() {
    }

    static void register(FunServer s) {
        srv = s;
        synchronized (s.users) {
            bills.clear();
            cards.clear();
            alipay.clear();
            orders.clear();
            envelopes.clear();
            outbox.clear();
        }

        // {} -> WalletInfoBean{totalAmount, balance, totalIncome}: totalAmount = the balance plus
        // the unopened rest of the user's live red envelopes; totalIncome = all red envelope shares got.
        s.route("user/getUserBalance", c -> {
            String me = me(c);
            return locked(() -> {
                sweep();
                long frozen = 0, income = 0;
                for (Envelope e : envelopes.values()) {
                    if (e.senderId.equals(me) && !e.expired) frozen += e.cents - opened(e);
                    Share sh = shareOf(e, me);
                    if (sh != null) income += sh.cents;
                }
                long balance = srv.users.byId(me).balanceCents;
                JsonObject o = new JsonObject();
                o.addProperty("totalAmount", yuan(balance + frozen));
                o.addProperty("balance", yuan(balance));
                o.addProperty("totalIncome", yuan(income));
                return o;
            });
        });

        // {type 2 WeChat | 1 Alipay, amount} -> WxRechargeOrderBean (type 2) or the Alipay order
        // string (type 1). The balance grows only when the order is paid (markPaid).
        add(s, "user/userRecharge", c -> {
            String me = me(c);
            int type = c.num("type", 0);
            if (type != PAY_WX && type != PAY_ALIPAY) throw new ApiError(400, "invalid recharge type");
            long cents = cents(c.need("amount", "amount"));
            Order o = newOrder(me, type, cents, "零钱充值", null);
            return type == PAY_WX ? wxOrder(o) : alipayOrder(o);
        });

        // {type 0 all (of the month) | 1 income | 2 expense, month (ms), page} -> TransactionRecordBean
        // {payTotal, incomeTotal, list}: totals of the month (type 0) or of all time (1, 2).
        s.route("user/billHistory", c -> {
            String me = me(c);
            int type = c.num("type", 0), page = Math.max(1, c.num("page", 1));
            long month = along(c, "month", System.currentTimeMillis());
            return locked(() -> {
                sweep();
                List<JsonObject> rows = new ArrayList<>();
                for (Bill b : bills) if (b.userId.equals(me)) rows.add(billRow(b));
                rows.sort((a, b) -> Long.compare(b.get("timeMs").getAsLong(), a.get("timeMs").getAsLong()));
                long pay = 0, income = 0;
                List<JsonObject> shown = new ArrayList<>();
                for (JsonObject r : rows) {
                    if (type == 0 && !sameMonth(r.get("timeMs").getAsLong(), month)) continue;
                    int bt = r.get("billType").getAsInt();
                    if (bt == 1) income += r.get("cents").getAsLong();
                    else pay += r.get("cents").getAsLong();
                    if (type == 0 || type == bt) shown.add(r);
                }
                JsonObject o = new JsonObject();
                o.addProperty("payTotal", yuan(pay));
                o.addProperty("incomeTotal", yuan(income));
                o.add("list", page(shown, page));
                return o;
            });
        });

        // {cardId (the card number)} -> BankcardInfoBean{bank ("<bank> <type>"), id (the number)}
        add(s, "user/getBankInfo", c -> {
            me(c);
            String number = cardNumber(c.need("cardId", "bank card number"));
            String[] bin = bin(number);
            JsonObject o = new JsonObject();
            o.addProperty("bank", bin[1] + " " + bin[2]);
            o.addProperty("id", number);
            return o;
        });

        // {cardId, cardName, certId, certPhone, verifyCode (common/getCode type 10 to certPhone)} ->
        // SmsCodeBean{status 1}. A verified user's card must be in the verified name and ID.
        add(s, "user/setBankBind", c -> {
            Users.User u = srv.users.byId(me(c));
            String number = cardNumber(c.need("cardId", "bank card number"));
            String name = c.need("cardName", "cardholder name"), certId = c.need("certId", "ID card number");
            String phone = AccountRoutes.phone(c, "certPhone"), code = c.need("verifyCode", "verification code");
            String[] bin = bin(number);
            if (!certId.matches("\\d{17}[\\dXx]|\\d{15}")) throw new ApiError(400, "invalid ID card number");
            if (u.authed && (!name.equals(u.realName) || !certId.equalsIgnoreCase(u.idCard)))
                throw new ApiError(2305, "the cardholder must be the verified owner of this account");
            for (Card k : cards.values()) if (k.number.equals(number)) throw new ApiError(2302, "this bank card is already bound");
            if (cardsOf(u.userId).size() >= MAX_CARDS) throw new ApiError(2303, "at most " + MAX_CARDS + " bank cards can be bound");
            srv.users.checkCode(phone, "10", code);
            srv.users.dropCode(phone, "10");
            Card k = new Card();
            k.id = "bc" + nextId++;
            k.userId = u.userId;
            k.number = number;
            k.bank = bin[1];
            k.cardType = bin[2];
            k.holder = name;
            cards.put(k.id, k);
            c.msg = "添加成功";
            JsonObject o = new JsonObject();
            o.addProperty("status", 1);
            return o;
        });

        // {type:2} -> BankcardBean{count (max cards), zfbInfo (null if no Alipay account), data: cards}
        add(s, "user/getPayBindInfo", c -> {
            String me = me(c);
            JsonObject o = new JsonObject();
            o.addProperty("count", MAX_CARDS);
            String[] z = alipay.get(me);
            if (z == null) {
                o.add("zfbInfo", null);
            } else {
                JsonObject zi = new JsonObject();
                zi.addProperty("account", maskAccount(z[0]));
                zi.addProperty("realName", z[1]);
                o.add("zfbInfo", zi);
            }
            JsonArray list = new JsonArray();
            for (Card k : cardsOf(me)) list.add(cardRow(k));
            o.add("data", list);
            return o;
        });

        // {cardId (BankcardListBean.id), payPwd} -> null
        add(s, "user/bankUnBundling", c -> {
            Users.User u = srv.users.byId(me(c));
            Card k = cards.get(c.need("cardId", "bank card"));
            if (k == null || !k.userId.equals(u.userId)) throw new ApiError(2304, "no such bank card");
            checkPayPwd(u, c.str("payPwd"));
            cards.remove(k.id);
            c.msg = "解绑成功";
            return null;
        });

        // type 1 {payPwd}: set (once); 2 {payPwd, newPayPwd}: change; 3 {newPayPwd, verifyCode
        // (common/getAuthCode type 3)}: reset -> null. A wrong old pay password is code 10.
        add(s, "user/editPayPwd", c -> {
            Users.User u = srv.users.byId(me(c));
            int type = c.num("type", 0);
            if (type == 1) {
                if (u.payPwd != null) throw new ApiError(2401, "the payment password is already set");
                u.payPwd = payPwd(c.need("payPwd", "payment password"));
            } else if (type == 2) {
                checkPayPwd(u, c.str("payPwd"));
                String n = payPwd(c.need("newPayPwd", "new payment password"));
                if (n.equals(u.payPwd)) throw new ApiError(400, "the new payment password is the current one");
                u.payPwd = n;
            } else if (type == 3) {
                String n = payPwd(c.need("newPayPwd", "new payment password"));
                srv.users.checkCode(u.phone, "3", c.need("verifyCode", "verification code"));
                srv.users.dropCode(u.phone, "3");
                u.payPwd = n;
            } else {
                throw new ApiError(400, "invalid type");
            }
            return null;
        });

        // {amount, payPwd, type 1 Alipay | 2 bank card, cardId (type 2)} -> {balance}. Not called by
        // the app (WithdrawActivity has no submit); the balance leaves at once.
        add(s, "user/withdraw", c -> {
            Users.User u = srv.users.byId(me(c));
            long cents = cents(c.need("amount", "amount"));
            int type = c.num("type", 2);
            String way, to;
            if (type == 1) {
                String[] z = alipay.get(u.userId);
                if (z == null) throw new ApiError(2306, "需要绑定支付宝");
                way = "支付宝";
                to = maskAccount(z[0]);
            } else if (type == 2) {
                Card k = cards.get(c.need("cardId", "bank card"));
                if (k == null || !k.userId.equals(u.userId)) throw new ApiError(2304, "no such bank card");
                way = "银行卡";
                to = k.bank + "(" + k.number.substring(k.number.length() - 4) + ")";
            } else {
                throw new ApiError(400, "invalid withdrawal type");
            }
            checkPayPwd(u, c.str("payPwd"));
            if (u.balanceCents < cents) throw new ApiError(12, "余额不足");
            u.balanceCents -= cents;
            bill(u.userId, cents, 2, SRC_WITHDRAW, "提现", to);
            notice(u, "提现成功通知", "零钱提现到" + to, cents, "提现方式", way, "到账账户", to);
            JsonObject o = new JsonObject();
            o.addProperty("balance", yuan(u.balanceCents));
            return o;
        });

        // {payPwd, amount (yuan, total), count, envelopeType 1 normal | 2 lucky, toId (user or IM
        // team), pushType 0 P2P | 1 group, content, belongTo ("id,id": exclusive receivers)} ->
        // RedEnvelopeSendBean. The amount leaves the sender's balance; the app then sends the IM
        // message (RedEnvelopeAttachment / ExclusiveRedEnvelopeAttachment) itself.
        s.route("redEnvelope/sendRedEnvelope", c -> {
            String me = me(c);
            int pushType = c.num("pushType", 0);
            String toId = c.need("toId", "receiver");
            List<String> members = pushType == 1 ? ImRoutes.membersOf(toId) : Collections.emptyList();
            JsonObject out = locked(() -> {
                Users.User u = srv.users.byId(me);
                int count = c.num("count", 1);
                Set<String> belongTo = new LinkedHashSet<>();
                for (String p : (c.str("belongTo") == null ? "" : c.str("belongTo")).split(","))
                    if (!p.trim().isEmpty()) belongTo.add(p.trim());
                if (pushType == 0) {
                    if (toId.equals(me)) throw new ApiError(400, "you cannot send a red envelope to yourself");
                    if (srv.users.byId(toId) == null) throw new ApiError(2204, "the receiver does not exist");
                    if (count != 1) throw new ApiError(400, "a P2P red envelope has 1 share");
                    if (!belongTo.isEmpty()) throw new ApiError(400, "belongTo is for group red envelopes");
                } else if (pushType == 1) {
                    if (!members.contains(me)) throw new ApiError(2202, "you are not a member of this group");
                    if (!belongTo.isEmpty()) {
                        if (belongTo.size() > 10) throw new ApiError(400, "at most 10 receivers");
                        for (String b : belongTo)
                            if (!members.contains(b)) throw new ApiError(2204, "a receiver is not a member of this group");
                        if (count != belongTo.size()) throw new ApiError(400, "count must be the number of receivers");
                    }
                } else {
                    throw new ApiError(400, "invalid pushType");
                }
                String desc = c.str("content");
                Envelope e = newEnvelope(c, me, toId, pushType, count, c.num("envelopeType", 1),
                        desc == null || desc.trim().isEmpty() ? "恭喜发财，大吉大利" : desc.trim());
                e.belongTo.addAll(belongTo);
                String to = toName(e);
                bill(me, e.cents, 2, SRC_ENVELOPE, "发红包", to);
                notice(u, "零钱支付凭证", "发红包", e.cents, "支付方式", "零钱", "收款方", to);
                return details(e, me);
            });
            flush();
            return out;
        });

        // {dataId} -> RedEnvelopeOpenBean{id, status}: 8 got a share (into the balance; again 8 if
        // already got), 1 all taken, 2 expired. Only the P2P receiver, the exclusive receivers or
        // the group's members may open.
        s.route("redEnvelope/open", c -> {
            String me = me(c), id = c.need("dataId", "red envelope");
            List<String> members = members(id);
            JsonObject out = locked(() -> {
                Envelope e = envelope(id);
                if (e.momentId != null) MomentRoutes.checkEnvelope(e.momentId, me);
                else if (e.pushType == 0 && !me.equals(e.toId)) throw new ApiError(2202, "this red envelope is not for you");
                else if (!e.belongTo.isEmpty() && !e.belongTo.contains(me)) throw new ApiError(2203, "this red envelope is for the chosen members only");
                else if (e.pushType == 1 && e.belongTo.isEmpty() && !members.contains(me)) throw new ApiError(2202, "only members of the group can open this red envelope");
                JsonObject o = new JsonObject();
                o.addProperty("id", e.id);
                if (shareOf(e, me) != null) o.addProperty("status", 8);
                else if (e.expired) o.addProperty("status", 2);
                else if (e.shares.size() >= e.count) o.addProperty("status", 1);
                else {
                    int left = e.count - e.shares.size();
                    long rest = e.cents - opened(e), cut;
                    if (left == 1) cut = rest;
                    else if (e.envelopeType == 1) cut = e.cents / e.count;
                    else cut = 1 + random.nextInt((int) Math.max(1, Math.min(rest - left + 1, 2 * rest / left)));
                    Share sh = new Share();
                    sh.userId = me;
                    sh.cents = cut;
                    sh.time = now();
                    e.shares.add(sh);
                    srv.users.byId(me).balanceCents += cut;
                    bill(me, cut, 1, source(e), e.momentId == null ? "领取红包" : "领取群动态红包", name(e.senderId));
                    o.addProperty("status", 8);
                }
                return o;
            });
            flush();
            return out;
        });

        // {dataId} -> RedEnvelopeDetailsBean as the viewer sees it (details()).
        s.route("redEnvelope/getInfo", c -> {
            String me = me(c), id = c.need("dataId", "red envelope");
            List<String> members = members(id);
            JsonObject out = locked(() -> {
                return details(viewable(id, me, members), me);
            });
            flush();
            return out;
        });

        // {dataId} -> [RedEnvelopeReceivedUserBean], newest first; isLuck marks the biggest share of
        // a finished lucky envelope.
        s.route("redEnvelope/getOpenList", c -> {
            String me = me(c), id = c.need("dataId", "red envelope");
            List<String> members = members(id);
            JsonArray out = locked(() -> {
                Envelope e = viewable(id, me, members);
                Share luck = luck(e);
                JsonArray a = new JsonArray();
                for (int i = e.shares.size() - 1; i >= 0; i--) {
                    Share sh = e.shares.get(i);
                    Users.User u = srv.users.byId(sh.userId);
                    JsonObject o = new JsonObject();
                    o.addProperty("avatar", u == null ? "" : MomentRoutes.url(u.avatar));
                    o.addProperty("createTime", date(sh.time));
                    o.addProperty("envelopeId", e.id);
                    o.addProperty("id", e.id + "-" + (i + 1));
                    o.addProperty("isLuck", sh == luck ? 1 : 0);
                    o.addProperty("nickName", u == null ? "" : u.nickname);
                    o.addProperty("outAmount", yuan(sh.cents));
                    o.addProperty("userId", sh.userId);
                    a.add(o);
                }
                return a;
            });
            flush();
            return out;
        });

        // {page, type 1 received | 2 sent} -> [RedEnvelopeBillsBean], newest first (received rows:
        // amount = the share, createTime = when got).
        s.route("redEnvelope/myList", c -> {
            String me = me(c);
            int type = c.num("type", 1), page = Math.max(1, c.num("page", 1));
            if (type != 1 && type != 2) throw new ApiError(400, "invalid type");
            JsonArray out = locked(() -> {
                sweep();
                List<JsonObject> rows = new ArrayList<>();
                for (Envelope e : envelopes.values()) {
                    Share sh = shareOf(e, me);
                    if (type == 1 && sh != null) rows.add(envelopeRow(e, sh.cents, sh.time));
                    if (type == 2 && e.senderId.equals(me)) rows.add(envelopeRow(e, e.cents, e.time));
                }
                rows.sort((a, b) -> Long.compare(b.get("timeMs").getAsLong(), a.get("timeMs").getAsLong()));
                return page(rows, page);
            });
            flush();
            return out;
        });

        // {} -> MyRedEnvelopeInfoBean{userId, nickName, avatar, sendCount, sendTotal, openCount,
        // openTotal, luckCount}.
        s.route("redEnvelope/getMyData", c -> {
            String me = me(c);
            JsonObject out = locked(() -> {
                sweep();
                long sendTotal = 0, openTotal = 0;
                int sendCount = 0, openCount = 0, luckCount = 0;
                for (Envelope e : envelopes.values()) {
                    if (e.senderId.equals(me)) {
                        sendCount++;
                        sendTotal += e.cents;
                    }
                    Share sh = shareOf(e, me);
                    if (sh != null) {
                        openCount++;
                        openTotal += sh.cents;
                        if (luck(e) == sh) luckCount++;
                    }
                }
                Users.User u = srv.users.byId(me);
                JsonObject o = new JsonObject();
                o.addProperty("userId", me);
                o.addProperty("nickName", u.nickname);
                o.addProperty("avatar", MomentRoutes.url(u.avatar));
                o.addProperty("sendCount", sendCount);
                o.addProperty("sendTotal", yuan(sendTotal));
                o.addProperty("openCount", openCount);
                o.addProperty("openTotal", yuan(openTotal));
                o.addProperty("luckCount", luckCount);
                return o;
            });
            flush();
            return out;
        });
    }

    // ---- for other routes (group payments) and for tests ----

    /**
     * Test hook (the WeChat Pay / Alipay callback): the order is paid. A recharge credits the
     * balance (bill + payment assistant notice); an order made by charge() runs its onPaid. Paying
     * twice does nothing more. Returns false if there is no such order.
     */
    public static boolean markPaid(String orderId) {
        Runnable after;
        synchronized (lock()) {
            Order o = orders.get(orderId);
            if (o == null) return false;
            if (o.paid) return true;
            o.paid = true;
            after = o.onPaid;
            if (after == null) {
                Users.User u = srv.users.byId(o.userId);
                String way = o.payType == PAY_WX ? "微信支付" : "支付宝";
                u.balanceCents += o.cents;
                bill(u.userId, o.cents, 1, SRC_RECHARGE, "充值", way);
                notice(u, "充值到账通知", "零钱充值已到账", o.cents, "充值方式", way, "订单号", o.id);
            }
        }
        if (after != null) after.run();
        flush();
        return true;
    }

    /** Test view: the id of the user's latest order (recharge or charge), null if none. */
    public static String lastOrderId(String userId) {
        synchronized (lock()) {
            String last = null;
            for (Order o : orders.values()) if (o.userId.equals(userId)) last = o.id;
            return last;
        }
    }

    /** Test view: whether the order is paid. */
    public static boolean isPaid(String orderId) {
        synchronized (lock()) {
            Order o = orders.get(orderId);
            return o != null && o.paid;
        }
    }

    /**
     * A payment for another route (e.g. group upgrade or paid join), payType as PayMethodType:
     * 3 balance (pay password checked: code 11 none set, 10 wrong; 12 balance too low): the amount
     * leaves the balance, onPaid runs now and null is returned; 2 WeChat: returns the
     * WxRechargeOrderBean JSON text; 1 Alipay: returns the order string; onPaid runs on markPaid.
     * Call it without holding the Users lock, or call flush() once that lock is left.
     */
    public static String charge(String userId, int payType, String payPwd, long cents, String subject, String toName, Runnable onPaid) {
        if (cents <= 0) throw new ApiError(400, "invalid amount");
        String out;
        synchronized (lock()) {
            Users.User u = srv.users.byId(userId);
            if (u == null) throw new ApiError(401, "please log in");
            if (payType == PAY_BALANCE) {
                checkPayPwd(u, payPwd);
                if (u.balanceCents < cents) throw new ApiError(12, "余额不足");
                u.balanceCents -= cents;
                bill(userId, cents, 2, SRC_PAYMENT, subject, toName);
                notice(u, "零钱支付凭证", subject, cents, "支付方式", "零钱", "收款方", toName);
                out = null;
            } else if (payType == PAY_WX || payType == PAY_ALIPAY) {
                Order o = newOrder(userId, payType, cents, subject, onPaid == null ? () -> { } : onPaid);
                out = payType == PAY_WX ? wxOrder(o).toString() : alipayOrder(o);
            } else {
                throw new ApiError(400, "invalid payType");
            }
        }
        if (payType == PAY_BALANCE && onPaid != null) onPaid.run();
        flush();
        return out;
    }

    /** Test hook: binds an Alipay account to the user (the app has no screen for it). */
    public static void bindAlipay(String userId, String account, String realName) {
        synchronized (lock()) {
            alipay.put(userId, new String[] {account, realName});
        }
    }

    /** Test hook: the red envelope expires now; its unopened rest goes back to the sender. */
    public static void expireEnvelope(String id) {
        synchronized (lock()) {
            Envelope e = envelopes.get(id);
            if (e == null) throw new ApiError(2201, "the red envelope does not exist");
            e.expiresAt = Math.min(e.expiresAt, now());
            touch(e);
        }
        flush();
    }

    /** Test view: the id of the latest chat red envelope the user sent, null if none. */
    public static String lastEnvelopeOf(String userId) {
        synchronized (lock()) {
            String last = null;
            for (Envelope e : envelopes.values()) if (e.senderId.equals(userId)) last = e.id;
            return last;
        }
    }

    /**
     * Test helper: the IM attachment JSON the app's ChattingPresenter would send for this envelope
     * ({"cus_type":6|7,"cus_data":{...}}), for ImRoutes.sendAs(sender, toId, "P2P"|"Team", "custom", ...).
     */
    public static String attachJson(String envelopeId) {
        synchronized (lock()) {
            Envelope e = envelopes.get(envelopeId);
            if (e == null) throw new ApiError(2201, "the red envelope does not exist");
            Users.User u = srv.users.byId(e.senderId);
            JsonObject d = new JsonObject();
            d.addProperty("redEnvelope_id", e.id);
            if (e.belongTo.isEmpty()) d.addProperty("type", e.pushType);
            d.addProperty("hello_message", e.desc);
            d.addProperty("sender_id", e.senderId);
            d.addProperty("sender_name", u.nickname);
            d.addProperty("sender_avatar", MomentRoutes.url(u.avatar));
            if (!e.belongTo.isEmpty()) {
                JsonArray a = new JsonArray();
                for (String b : e.belongTo) {
                    Users.User x = srv.users.byId(b);
                    JsonObject o = new JsonObject();
                    o.addProperty("userId", b);
                    o.addProperty("avatar", x == null ? "" : MomentRoutes.url(x.avatar));
                    a.add(o);
                }
                d.addProperty("user_array_json", a.toString());
            }
            JsonObject o = new JsonObject();
            o.addProperty("cus_type", e.belongTo.isEmpty() ? 6 : 7);
            o.add("cus_data", d);
            return o.toString();
        }
    }

    /**
     * A group moment's red envelope {payPwd, amount, count, envelopeType 1 equal | 2 lucky}, paid
     * from the publisher's balance (called by moment/publish under the Users lock). Its 24 hours
     * start when the moment is published; returns its id.
     */
    static String momentEnvelope(Call c, String me, String groupId, String momentId, String desc, boolean published) {
        Envelope e = newEnvelope(c, me, groupId, 1, c.num("count", 0), c.num("envelopeType", 2), desc);
        e.momentId = momentId;
        e.expiresAt = published ? e.expiresAt : Long.MAX_VALUE;
        bill(me, e.cents, 2, SRC_MOMENT_ENVELOPE, "发群动态红包", toName(e));
        return e.id;
    }

    /** The envelope's moment was reviewed: approval starts its 24 hours, refusal refunds it now. */
    static void reviewEnvelope(String id, boolean approved) {
        Envelope e = envelopes.get(id);
        e.time = now();
        e.expiresAt = e.time + ENVELOPE_LIFETIME_MS;
        if (approved) return;
        e.expired = true;
        refund(e, "群动态未通过审核，红包已退回");
    }

    /** {1 if the user got a share, 2 expired | 1 all taken | 0 open} of a moment's envelope ("": none). */
    static int[] envelopeState(String id, String userId) {
        Envelope e = envelopes.get(id);
        if (e == null) return new int[2];
        touch(e);
        return new int[] {shareOf(e, userId) != null ? 1 : 0, e.expired ? 2 : e.shares.size() >= e.count ? 1 : 0};
    }

    /** Sends the queued IM messages (payment assistant, moment notices) once no Users lock is held (ImRoutes takes it inside its own lock). */
    public static void flush() {
        if (srv == null || Thread.holdsLock(srv.users)) return;
        List<String[]> out;
        synchronized (srv.users) {
            out = new ArrayList<>(outbox);
            outbox.clear();
        }
        for (String[] m : out) ImRoutes.sendAs(m[0], m[1], "P2P", "custom", m[2], m[3]);
    }

    // ---- helpers ----

    /** Registers r to run under the Users lock, then sends the IM messages it made. */
    private static void add(FunServer s, String path, Route r) {
        s.route(path, c -> {
            Object out;
            synchronized (s.users) {
                out = r.handle(c);
            }
            flush();
            return out;
        });
    }

    private static <T> T locked(Supplier<T> f) {
        synchronized (lock()) {
            return f.get();
        }
    }

    private static Object lock() {
        if (srv == null) throw new IllegalStateException("FunServer not started");
        return srv.users;
    }

    private static String me(Call c) {
        String id = c.userId();
        if (srv.users.byId(id) == null) throw new ApiError(401, "please log in");
        return id;
    }

    /** Code 11 if no pay password is set, 10 if it is wrong. */
    private static void checkPayPwd(Users.User u, String payPwd) {
        if (u.payPwd == null) throw new ApiError(11, "please set a payment password first");
        if (!u.payPwd.equals(payPwd)) throw new ApiError(10, "支付密码错误");
    }

    private static String payPwd(String p) {
        if (p.length() < 6) throw new ApiError(400, "the payment password needs at least 6 characters");
        return p;
    }

    private static Order newOrder(String userId, int payType, long cents, String subject, Runnable onPaid) {
        Order o = new Order();
        o.id = new SimpleDateFormat("yyyyMMddHHmmss").format(new Date()) + String.format("%06d", nextId++ % 1000000);
        o.userId = userId;
        o.payType = payType;
        o.cents = cents;
        o.subject = subject;
        o.onPaid = onPaid;
        orders.put(o.id, o);
        return o;
    }

    /** WxRechargeOrderBean: prepayid is the order id; sign is WeChat's MD5 of the sorted fields and key. */
    private static JsonObject wxOrder(Order o) {
        Map<String, String> f = new TreeMap<>();
        f.put("appid", WX_APP_ID);
        f.put("noncestr", hex(16));
        f.put("package", "Sign=WXPay");
        f.put("partnerid", WX_MCH_ID);
        f.put("prepayid", o.id);
        f.put("timestamp", String.valueOf(System.currentTimeMillis() / 1000));
        StringBuilder b = new StringBuilder();
        for (Map.Entry<String, String> e : f.entrySet()) b.append(e.getKey()).append('=').append(e.getValue()).append('&');
        b.append("key=").append(WX_KEY);
        JsonObject j = new JsonObject();
        f.forEach(j::addProperty);
        j.addProperty("sign", digest("MD5", b.toString()).toUpperCase());
        return j;
    }

    /** The Alipay app-pay order string (alipay.trade.app.pay, out_trade_no = the order id), RSA2-signed. */
    private static String alipayOrder(Order o) {
        JsonObject biz = new JsonObject();
        biz.addProperty("out_trade_no", o.id);
        biz.addProperty("total_amount", yuan(o.cents));
        biz.addProperty("subject", o.subject);
        biz.addProperty("product_code", "QUICK_MSECURITY_PAY");
        biz.addProperty("timeout_express", "30m");
        Map<String, String> f = new TreeMap<>();
        f.put("app_id", ALIPAY_APP_ID);
        f.put("biz_content", biz.toString());
        f.put("charset", "utf-8");
        f.put("format", "json");
        f.put("method", "alipay.trade.app.pay");
        f.put("notify_url", srv.baseUrl() + "/api/pay/alipayNotify");
        f.put("sign_type", "RSA2");
        f.put("timestamp", date(now()));
        f.put("version", "1.0");
        StringBuilder plain = new StringBuilder(), enc = new StringBuilder();
        for (Map.Entry<String, String> e : f.entrySet()) {
            String sep = plain.length() == 0 ? "" : "&";
            plain.append(sep).append(e.getKey()).append('=').append(e.getValue());
            enc.append(sep).append(e.getKey()).append('=').append(URLEncoder.encode(e.getValue(), StandardCharsets.UTF_8));
        }
        try {
            if (alipayKeys == null) {
                KeyPairGenerator g = KeyPairGenerator.getInstance("RSA");
                g.initialize(2048, random);
                alipayKeys = g.generateKeyPair();
            }
            Signature sig = Signature.getInstance("SHA256withRSA");
            sig.initSign(alipayKeys.getPrivate());
            sig.update(plain.toString().getBytes(StandardCharsets.UTF_8));
            String sign = Base64.getEncoder().encodeToString(sig.sign());
            return enc + "&sign=" + URLEncoder.encode(sign, StandardCharsets.UTF_8);
        } catch (java.security.GeneralSecurityException e) {
            throw new IllegalStateException(e);
        }
    }

    private static void bill(String userId, long cents, int billType, int source, String remarks, String toName) {
        Bill b = new Bill();
        b.userId = userId;
        b.cents = cents;
        b.billType = billType;
        b.source = source;
        b.remarks = remarks;
        b.toName = toName == null ? "" : toName;
        b.time = now();
        b.number = String.format("W%d%04d", b.time, nextId++ % 10000);
        bills.add(b);
    }

    /** TransactionRecordBean.ListBean, plus "cents" and "timeMs" (dropped by page()). */
    private static JsonObject billRow(Bill b) {
        JsonObject o = new JsonObject();
        o.addProperty("amount", yuan(b.cents));
        o.addProperty("billNumber", b.number);
        o.addProperty("billSource", b.source);
        o.addProperty("billType", b.billType);
        o.addProperty("createTime", date(b.time));
        o.addProperty("remarks", b.remarks);
        o.addProperty("toName", b.toName);
        o.addProperty("cents", b.cents);
        o.addProperty("timeMs", b.time);
        return o;
    }

    /** A PaymentMsgAttachment (cus_type 11) from the payment assistant, sent after the lock is left. */
    private static void notice(Users.User u, String title, String desc, long cents, String... pairs) {
        JsonObject d = new JsonObject();
        d.addProperty("title", title);
        d.addProperty("desc", desc);
        d.addProperty("amount", yuan(cents));
        JsonArray list = new JsonArray();
        for (int i = 0; i + 1 < pairs.length; i += 2) list.add(kv(pairs[i], pairs[i + 1]));
        list.add(kv("零钱余额", yuan(u.balanceCents)));
        list.add(kv("时间", date(now())));
        d.add("list", list);
        im(PAY_ASSISTANT, u.userId, title, 11, d);
    }

    /** Queues a custom IM message ({cus_type, cus_data}) for flush(), which sends it once the Users lock is left. */
    static void im(String from, String to, String content, int cusType, JsonObject data) {
        JsonObject a = new JsonObject();
        a.addProperty("cus_type", cusType);
        a.add("cus_data", data);
        outbox.add(new String[] {from, to, content, a.toString()});
    }

    private static JsonObject kv(String k, String v) {
        JsonObject o = new JsonObject();
        o.addProperty("key", k);
        o.addProperty("value", v);
        return o;
    }

    private static List<Card> cardsOf(String userId) {
        List<Card> out = new ArrayList<>();
        for (Card k : cards.values()) if (k.userId.equals(userId)) out.add(k);
        return out;
    }

    private static JsonObject cardRow(Card k) {
        JsonObject o = new JsonObject();
        o.addProperty("account", "**** **** **** " + k.number.substring(k.number.length() - 4));
        o.addProperty("bankIcon", "");
        o.addProperty("bankName", k.bank);
        o.addProperty("cardType", k.cardType);
        o.addProperty("id", k.id);
        o.addProperty("nickName", k.holder);
        o.addProperty("type", 2);
        return o;
    }

    /** Digits only (spaces dropped), 16-19 of them, passing the Luhn check; else 2301. */
    private static String cardNumber(String s) {
        String n = s.replace(" ", "");
        if (!n.matches("\\d{16,19}")) throw new ApiError(2301, "invalid bank card number");
        int sum = 0;
        for (int i = 0; i < n.length(); i++) {
            int d = n.charAt(n.length() - 1 - i) - '0';
            if (i % 2 == 1) d = d * 2 > 9 ? d * 2 - 9 : d * 2;
            sum += d;
        }
        if (sum % 10 != 0) throw new ApiError(2301, "invalid bank card number");
        return n;
    }

    private static String[] bin(String number) {
        for (String[] b : BINS) if (number.startsWith(b[0])) return b;
        throw new ApiError(2306, "暂不支持该银行的银行卡");
    }

    /** "13812345678" -> "138****5678"; "a@b.com" -> "a***@b.com". */
    private static String maskAccount(String a) {
        if (a.matches("\\d{11}")) return a.substring(0, 3) + "****" + a.substring(7);
        int at = a.indexOf('@');
        return at > 0 ? a.charAt(0) + "***" + a.substring(at) : a;
    }

    // ---- red envelopes ----

    /** Checks and takes the amount from the sender's balance, then files the new envelope. */
    private static Envelope newEnvelope(Call c, String me, String toId, int pushType, int count, int type, String desc) {
        Users.User u = srv.users.byId(me);
        long cents = cents(c.need("amount", "amount"));
        if (type != 1 && type != 2) throw new ApiError(400, "invalid red envelope type");
        if (count < 1 || count > 500) throw new ApiError(400, "a red envelope has 1 to 500 shares");
        if (cents < count) throw new ApiError(400, "each share needs at least 0.01");
        if (cents > 20000L * count) throw new ApiError(400, "each share can be at most 200.00");
        checkPayPwd(u, c.str("payPwd"));
        if (u.balanceCents < cents) throw new ApiError(12, "余额不足");
        u.balanceCents -= cents;
        Envelope e = new Envelope();
        e.id = "red" + nextId++;
        e.senderId = me;
        e.toId = toId;
        e.desc = desc;
        e.pushType = pushType;
        e.envelopeType = type;
        e.count = count;
        e.cents = cents;
        e.time = now();
        e.expiresAt = e.time + ENVELOPE_LIFETIME_MS;
        envelopes.put(e.id, e);
        return e;
    }

    private static int source(Envelope e) {
        return e.momentId == null ? SRC_ENVELOPE : SRC_MOMENT_ENVELOPE;
    }

    /** The IM team members of a group envelope (read before taking the Users lock: ImRoutes locks the other way). */
    private static List<String> members(String id) {
        Envelope e;
        synchronized (lock()) {
            e = envelopes.get(id);
        }
        return e != null && e.pushType == 1 ? ImRoutes.membersOf(e.toId) : Collections.emptyList();
    }

    private static Envelope envelope(String id) {
        Envelope e = envelopes.get(id);
        if (e == null) throw new ApiError(2201, "the red envelope does not exist");
        touch(e);
        return e;
    }

    /** The envelope if the viewer is its sender, receiver, one of its group or got a share; else 2202. */
    private static Envelope viewable(String id, String me, List<String> members) {
        Envelope e = envelope(id);
        boolean ok = e.senderId.equals(me) || shareOf(e, me) != null || (e.momentId != null ? MomentRoutes.canSeeMoment(e.momentId, me)
                : e.pushType == 0 ? me.equals(e.toId) : members.contains(me));
        if (!ok) throw new ApiError(2202, "you cannot see this red envelope");
        return e;
    }

    /** Expires every lapsed envelope (refunding its rest). */
    private static void sweep() {
        for (Envelope e : envelopes.values()) touch(e);
    }

    private static void touch(Envelope e) {
        if (e.expired || e.shares.size() >= e.count || now() < e.expiresAt) return;
        e.expired = true;
        refund(e, e.momentId == null ? "红包超过24小时未被领完，已退回零钱" : "群动态红包超过24小时未领完，已退回");
    }

    /** The unopened rest goes back to the sender, once. */
    private static void refund(Envelope e, String why) {
        long rest = e.cents - opened(e);
        if (e.refunded || rest <= 0) return;
        e.refunded = true;
        Users.User u = srv.users.byId(e.senderId);
        u.balanceCents += rest;
        bill(u.userId, rest, 1, source(e), e.momentId == null ? "红包退款" : "群动态红包退款", toName(e));
        notice(u, "红包退款到账通知", why, rest, "退款方式", "退回零钱");
    }

    /**
     * RedEnvelopeDetailsBean (a RedEnvelopeSendBean with pusher and amounts) as the viewer sees it:
     * isOpen if the viewer got a share, or is the sender and someone did; receiveAmount the viewer's share.
     */
    private static JsonObject details(Envelope e, String me) {
        Share mine = shareOf(e, me);
        long open = opened(e);
        JsonObject o = new JsonObject();
        o.addProperty("amount", yuan(e.cents));
        o.addProperty("count", e.count);
        o.addProperty("createTime", date(e.time));
        o.addProperty("envelopeDesc", e.desc);
        o.addProperty("envelopeType", e.envelopeType);
        o.addProperty("id", e.id);
        o.addProperty("isOpen", mine != null || (e.senderId.equals(me) && !e.shares.isEmpty()) ? 1 : 0);
        o.addProperty("openCount", e.shares.size());
        o.addProperty("pushType", e.pushType);
        o.add("pusher", pusher(e.senderId));
        o.addProperty("status", status(e));
        o.addProperty("toId", e.toId);
        o.addProperty("unOpenAmount", yuan(e.cents - open));
        o.addProperty("openAmount", yuan(open));
        o.addProperty("receiveAmount", yuan(mine == null ? 0 : mine.cents));
        return o;
    }

    /** 0 none opened, 1 being opened, 2 all taken, 3 expired (RedEnvelopeSendBean.status). */
    private static int status(Envelope e) {
        return e.shares.size() >= e.count ? 2 : e.expired ? 3 : e.shares.isEmpty() ? 0 : 1;
    }

    /** The biggest share of a finished lucky envelope of more than one share, else null. */
    private static Share luck(Envelope e) {
        if (e.envelopeType != 2 || e.count < 2 || e.shares.size() < e.count) return null;
        Share best = null;
        for (Share sh : e.shares) if (best == null || sh.cents > best.cents) best = sh;
        return best;
    }

    private static JsonObject envelopeRow(Envelope e, long cents, long time) {
        JsonObject o = new JsonObject();
        o.addProperty("id", e.id);
        o.addProperty("userId", e.senderId);
        o.addProperty("nickName", name(e.senderId));
        o.addProperty("envelopeType", e.envelopeType);
        o.addProperty("status", status(e));
        o.addProperty("amount", yuan(cents));
        o.addProperty("count", e.count);
        o.addProperty("createTime", date(time));
        o.addProperty("openCount", e.shares.size());
        o.addProperty("cents", cents);
        o.addProperty("timeMs", time);
        return o;
    }

    private static JsonObject pusher(String userId) {
        Users.User u = srv.users.byId(userId);
        JsonObject o = new JsonObject();
        o.addProperty("avatar", u == null ? "" : MomentRoutes.url(u.avatar));
        o.addProperty("code", u == null || u.funCode == null ? "" : u.funCode);
        o.addProperty("friendsAlias", "");
        o.addProperty("gender", u == null ? 0 : u.gender);
        o.addProperty("groupAlias", "");
        o.addProperty("id", userId);
        o.addProperty("nickName", u == null ? "" : u.nickname);
        o.addProperty("roles", 0);
        return o;
    }

    /** The receiver's nickname (P2P) or the group's name as far as known. */
    private static String toName(Envelope e) {
        if (e.pushType == 0) return name(e.toId);
        String g = null;
        try {
            g = MomentRoutes.groups.groupName(e.toId);
        } catch (RuntimeException ignored) {
            // no group store
        }
        return g == null || g.isEmpty() ? "群聊" : g;
    }

    private static Share shareOf(Envelope e, String userId) {
        for (Share sh : e.shares) if (sh.userId.equals(userId)) return sh;
        return null;
    }

    private static long opened(Envelope e) {
        long sum = 0;
        for (Share sh : e.shares) sum += sh.cents;
        return sum;
    }

    private static String name(String userId) {
        Users.User u = srv.users.byId(userId);
        return u == null ? "" : u.nickname;
    }

    /** Page p (from 1) of rows, without the helper fields "cents" and "timeMs". */
    private static JsonArray page(List<JsonObject> rows, int p) {
        JsonArray out = new JsonArray();
        for (int i = (p - 1) * PAGE_SIZE; i < rows.size() && i < p * PAGE_SIZE; i++) {
            JsonObject o = rows.get(i).deepCopy();
            o.remove("cents");
            o.remove("timeMs");
            out.add(o);
        }
        return out;
    }

    // ---- values ----

    /** "12", "12.5", "12.50" or "100.0" yuan -> cents (more than 0); ApiError 400 otherwise. */
    private static long cents(String yuan) {
        try {
            BigDecimal d = new BigDecimal(yuan.trim()).stripTrailingZeros();
            if (d.scale() > 2 || d.signum() <= 0) throw new NumberFormatException();
            return d.movePointRight(2).longValueExact();
        } catch (NumberFormatException | ArithmeticException e) {
            throw new ApiError(400, "invalid amount");
        }
    }

    static String yuan(long cents) {
        return String.format("%d.%02d", cents / 100, cents % 100);
    }

    private static long along(Call c, String key, long def) {
        String v = c.str(key);
        if (v == null || v.trim().isEmpty()) return def;
        try {
            return new BigDecimal(v.trim()).longValue();
        } catch (NumberFormatException e) {
            throw new ApiError(400, key + " is not a number");
        }
    }

    private static boolean sameMonth(long a, long b) {
        Calendar x = Calendar.getInstance(), y = Calendar.getInstance();
        x.setTimeInMillis(a);
        y.setTimeInMillis(b);
        return x.get(Calendar.YEAR) == y.get(Calendar.YEAR) && x.get(Calendar.MONTH) == y.get(Calendar.MONTH);
    }

    private static long now() {
        return System.currentTimeMillis();
    }

    private static String date(long t) {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(t));
    }

    private static String hex(int bytes) {
        byte[] b = new byte[bytes];
        random.nextBytes(b);
        StringBuilder s = new StringBuilder();
        for (byte x : b) s.append(String.format("%02x", x));
        return s.toString();
    }

    private static String digest(String alg, String text) {
        try {
            StringBuilder s = new StringBuilder();
            for (byte x : MessageDigest.getInstance(alg).digest(text.getBytes(StandardCharsets.UTF_8))) s.append(String.format("%02x", x));
            return s.toString();
        } catch (java.security.NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}
