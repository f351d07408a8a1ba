// Stand-in for the NetEase NIM (Yunxin) IM SDK (not served on Maven Central; see shared/notes/deps.md §4(a)).
package com.netease.nimlib.sdk.msg;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.netease.nimlib.Im;
import com.netease.nimlib.sdk.InvocationFuture;
import com.netease.nimlib.sdk.msg.attachment.MsgAttachmentParser;
import com.netease.nimlib.sdk.msg.constant.MsgDirectionEnum;
import com.netease.nimlib.sdk.msg.constant.MsgStatusEnum;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.sdk.msg.model.CustomNotification;
import com.netease.nimlib.sdk.msg.model.IMMessage;
import com.netease.nimlib.sdk.msg.model.QueryDirectionEnum;
import com.netease.nimlib.sdk.msg.model.RecentContact;
import com.netease.nimlib.sdk.msg.model.StickTopSessionInfo;
import com.netease.nimlib.sdk.team.model.IMMessageFilter;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Messages of the logged-in account. The IM server keeps each account's copy of its messages
 * (history), recent sessions and unread counts; the calls below read and change them there.
 */
public class MsgService {
    public void registerCustomAttachmentParser(MsgAttachmentParser parser) {
        Im.parser = parser;
    }

    public void registerIMMessageFilter(IMMessageFilter filter) {
        Im.filter = filter;
    }

    /**
     * Sends msg (route im/send, after uploading its file if any): the server stores it in the
     * history of the sender and of every receiver and delivers it. The status (success or fail)
     * reaches observeMsgStatus, the sender's recent session observeRecentContact.
     */
    public InvocationFuture<Void> sendMessage(IMMessage msg, boolean resend) {
        if (Im.account() != null) msg.setFromAccount(Im.account());
        msg.setDirect(MsgDirectionEnum.Out);
        msg.setStatus(MsgStatusEnum.sending);
        Im.messages.put(msg.getUuid(), msg);
        return Im.future(() -> {
            JsonObject r;
            try {
                Im.upload(msg.getAttachment());
                r = Im.call("im/send", one("msg", Im.json(msg))).getAsJsonObject();
            } catch (Exception e) {
                msg.setStatus(MsgStatusEnum.fail);
                Im.STATUS.post(msg);
                throw e;
            }
            msg.setTime(r.getAsJsonObject("msg").get("time").getAsLong());
            msg.setStatus(MsgStatusEnum.success);
            Im.STATUS.post(msg);
            Im.RECENT.post(recent(r.get("recent")));
            return null;
        });
    }

    /** Stores msg in this account's history only, as sent by fromAccount (route im/insert). */
    public InvocationFuture<Void> insertLocalMessage(IMMessage msg, String fromAccount) {
        return Im.future(() -> {
            msg.setFromAccount(fromAccount);
            msg.setDirect(fromAccount != null && fromAccount.equals(Im.account()) ? MsgDirectionEnum.Out : MsgDirectionEnum.In);
            msg.setStatus(MsgStatusEnum.success);
            JsonObject r = Im.call("im/insert", one("msg", Im.json(msg))).getAsJsonObject();
            Im.messages.put(msg.getUuid(), msg);
            Im.RECENT.post(recent(r.get("recent")));
            return null;
        });
    }

    /**
     * Stores msg, with its status (e.g. draft), in this account's history only, unsent (route
     * im/insert); with notify its recent session reaches observeRecentContact.
     */
    public InvocationFuture<Void> saveMessageToLocal(IMMessage msg, boolean notify) {
        return Im.future(() -> {
            JsonObject r = Im.call("im/insert", one("msg", Im.json(msg))).getAsJsonObject();
            Im.messages.put(msg.getUuid(), msg);
            if (notify) Im.RECENT.post(recent(r.get("recent")));
            return null;
        });
    }

    /** Stores the message's status and local extension in this account's copy (route im/update). */
    public void updateIMMessage(IMMessage msg) {
        Im.quiet(() -> {
            JsonObject d = new JsonObject();
            d.addProperty("uuid", msg.getUuid());
            d.addProperty("status", msg.getStatus().name());
            if (msg.getLocalExtension() != null) d.add("localExt", Im.GSON.toJsonTree(msg.getLocalExtension()));
            Im.call("im/update", d);
        });
    }

    /** Route im/notify: to the account (P2P) or to the team's other members. */
    public InvocationFuture<Void> sendCustomNotification(CustomNotification notification) {
        return Im.future(() -> {
            JsonObject d = session(notification.getSessionId(), notification.getSessionType());
            d.addProperty("content", notification.getContent());
            d.addProperty("onlineOnly", notification.isSendToOnlineUserOnly());
            Im.call("im/notify", d);
            return null;
        });
    }

    public void clearChattingHistory(String account, SessionTypeEnum type) {
        clearChattingHistory(account, type, false);
    }

    /** Empties this account's history of the session (route im/clear); its recent session stays. */
    public void clearChattingHistory(String account, SessionTypeEnum type, boolean ignore) {
        Im.quiet(() -> {
            Im.call("im/clear", session(account, type));
            Im.messages.values().removeIf(m -> m.getSessionType() == type && account.equals(m.getSessionId()));
        });
    }

    /** Removes every message of this account (route im/clear), and its recent sessions if clearRecent. */
    public void clearMsgDatabase(boolean clearRecent) {
        Im.quiet(() -> {
            JsonObject d = new JsonObject();
            d.addProperty("all", true);
            d.addProperty("recent", clearRecent);
            Im.call("im/clear", d);
            Im.messages.clear();
        });
    }

    public void deleteRecentContact2(String account, SessionTypeEnum type) {
        Im.quiet(() -> Im.call("im/recent/delete", session(account, type)));
    }

    public void deleteChattingHistory(IMMessage msg) {
        Im.quiet(() -> {
            Im.call("im/delete", one("uuid", msg.getUuid()));
            Im.messages.remove(msg.getUuid());
        });
    }

    /** Sets the session's unread count to 0 (route im/read); a change reaches observeRecentContact. */
    public void clearUnreadCount(String account, SessionTypeEnum type) {
        Im.quiet(() -> read(session(account, type)));
    }

    public void clearAllUnreadCount() {
        Im.quiet(() -> read(new JsonObject()));
    }

    private static void read(JsonObject d) throws IOException {
        List<RecentContact> changed = Im.recents(Im.call("im/read", d));
        if (!changed.isEmpty()) Im.RECENT.post(changed);
    }

    /** This account's recent sessions, newest first (route im/recent). */
    public InvocationFuture<List<RecentContact>> queryRecentContacts() {
        return Im.future(() -> Im.recents(Im.call("im/recent", new JsonObject())));
    }

    /** The session's newest message, null if none. */
    public IMMessage queryLastMessage(String account, SessionTypeEnum type) {
        try {
            List<IMMessage> l = history(account, type, Long.MAX_VALUE, "", QueryDirectionEnum.QUERY_OLD, 1);
            return l.isEmpty() ? null : l.get(l.size() - 1);
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Up to limit messages of the anchor's session before (QUERY_OLD) or after (QUERY_NEW) the
     * anchor (route im/history); oldest first if asc, else newest first.
     */
    public InvocationFuture<List<IMMessage>> queryMessageListEx(IMMessage anchor, QueryDirectionEnum direction, int limit, boolean asc) {
        return Im.future(() -> page(anchor, direction, limit, asc));
    }

    public List<IMMessage> queryMessageListExBlock(IMMessage anchor, QueryDirectionEnum direction, int limit, boolean asc) {
        try {
            return page(anchor, direction, limit, asc);
        } catch (Exception e) {
            return new ArrayList<>();
        }
    }

    private static List<IMMessage> page(IMMessage anchor, QueryDirectionEnum direction, int limit, boolean asc) throws IOException {
        List<IMMessage> l = history(anchor.getSessionId(), anchor.getSessionType(), anchor.getTime(), anchor.getUuid(), direction, limit);
        if (!asc) Collections.reverse(l);
        return l;
    }

    private static List<IMMessage> history(String id, SessionTypeEnum type, long time, String uuid, QueryDirectionEnum direction, int limit) throws IOException {
        JsonObject d = session(id, type);
        d.addProperty("time", time);
        d.addProperty("uuid", uuid);
        d.addProperty("direction", direction == QueryDirectionEnum.QUERY_OLD ? "old" : "new");
        d.addProperty("limit", limit);
        return Im.messages(Im.call("im/history", d));
    }

    /** This account's messages with these uuids (route im/messages). */
    public InvocationFuture<List<IMMessage>> queryMessageListByUuid(List<String> uuids) {
        return Im.future(() -> byUuid(uuids));
    }

    public List<IMMessage> queryMessageListByUuidBlock(List<String> uuids) {
        try {
            return byUuid(uuids);
        } catch (Exception e) {
            return new ArrayList<>();
        }
    }

    private static List<IMMessage> byUuid(List<String> uuids) throws IOException {
        JsonObject d = new JsonObject();
        d.add("uuids", Im.GSON.toJsonTree(uuids));
        return Im.messages(Im.call("im/messages", d));
    }

    /** Text messages of the anchor's session, not newer than the anchor, containing keyword; newest first. */
    public InvocationFuture<List<IMMessage>> searchMessageHistory(String keyword, List<String> fromAccounts, IMMessage anchor, int limit) {
        return Im.future(() -> {
            JsonObject d = session(anchor.getSessionId(), anchor.getSessionType());
            return search(d, keyword, fromAccounts, anchor.getTime(), limit);
        });
    }

    /** Text messages of every session, not newer than time, containing keyword; newest first. */
    public InvocationFuture<List<IMMessage>> searchAllMessageHistory(String keyword, List<String> fromAccounts, long time, int limit) {
        return Im.future(() -> search(new JsonObject(), keyword, fromAccounts, time, limit));
    }

    private static List<IMMessage> search(JsonObject d, String keyword, List<String> from, long time, int limit) throws IOException {
        d.addProperty("keyword", keyword);
        if (from != null) d.add("fromAccounts", Im.GSON.toJsonTree(from));
        d.addProperty("before", time);
        d.addProperty("limit", limit);
        return Im.messages(Im.call("im/search", d));
    }

    /** Pins the session for this account (kept on this client). */
    public InvocationFuture<StickTopSessionInfo> addStickTopSession(String sessionId, SessionTypeEnum type, String ext) {
        return Im.future(() -> {
            StickTopSessionInfo info = new StickTopSessionInfo(sessionId, type, ext);
            Im.stickTop.put(type + ":" + sessionId, loggedIn(info));
            return info;
        });
    }

    public InvocationFuture<Void> removeStickTopSession(String sessionId, SessionTypeEnum type, String ext) {
        return Im.future(() -> {
            Im.stickTop.remove(type + ":" + loggedIn(sessionId));
            return null;
        });
    }

    public boolean isStickTopSession(String sessionId, SessionTypeEnum type) {
        return Im.stickTop.containsKey(type + ":" + sessionId);
    }

    private static <T> T loggedIn(T value) {
        if (Im.account() == null) throw new IllegalStateException("IM not logged in");
        return value;
    }

    private static JsonObject session(String id, SessionTypeEnum type) {
        JsonObject d = new JsonObject();
        d.addProperty("sessionId", id);
        d.addProperty("sessionType", type == null ? null : type.name());
        return d;
    }

    private static JsonObject one(String key, Object value) {
        JsonObject d = new JsonObject();
        d.add(key, value instanceof JsonElement ? (JsonElement) value : Im.GSON.toJsonTree(value));
        return d;
    }

    private static List<RecentContact> recent(JsonElement e) {
        List<RecentContact> l = new ArrayList<>();
        if (e != null && e.isJsonObject()) l.add(Im.GSON.fromJson(e, RecentContact.class));
        return l;
    }
}
