// Stand-in for the NetEase NIM (Yunxin) IM SDK (not served on Maven Central; see shared/notes/deps.md §4(a)).
package com.netease.nimlib.sdk.msg.model;

import com.netease.nimlib.sdk.msg.constant.MsgTypeEnum;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;

/** One recent session of this account: its last message and its unread count (filled from the IM server). */
public class RecentContact {
    private String contactId;
    private SessionTypeEnum sessionType;
    private String fromAccount;
    private String fromNick;
    private String content;
    private MsgTypeEnum msgType;
    private long time;
    private int unreadCount;

    /** The peer account (P2P) or the team id. */
    public String getContactId() {
        return contactId;
    }

    public SessionTypeEnum getSessionType() {
        return sessionType;
    }

    /** Sender of the last message. */
    public String getFromAccount() {
        return fromAccount;
    }

    public String getFromNick() {
        return fromNick;
    }

    /** Text of the last message ("" if it is not a text message). */
    public String getContent() {
        return content;
    }

    public MsgTypeEnum getMsgType() {
        return msgType;
    }

    public long getTime() {
        return time;
    }

    public int getUnreadCount() {
        return unreadCount;
    }
}
