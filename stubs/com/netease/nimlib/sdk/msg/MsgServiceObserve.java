// Stand-in for the NetEase NIM (Yunxin) IM SDK (not served on Maven Central; see shared/notes/deps.md §4(a)).
package com.netease.nimlib.sdk.msg;

import com.netease.nimlib.Im;
import com.netease.nimlib.sdk.Observer;
import com.netease.nimlib.sdk.msg.model.CustomNotification;
import com.netease.nimlib.sdk.msg.model.IMMessage;
import com.netease.nimlib.sdk.msg.model.RecentContact;
import java.util.List;

/** Registers (true) or removes (false) observers; events arrive on the main thread. */
public class MsgServiceObserve {
    /** Messages received by this account (after the IMMessageFilter). */
    public void observeReceiveMessage(Observer<List<IMMessage>> observer, boolean register) {
        Im.RECEIVE.register(observer, register);
    }

    /** Recent sessions whose last message or unread count changed. */
    public void observeRecentContact(Observer<List<RecentContact>> observer, boolean register) {
        Im.RECENT.register(observer, register);
    }

    public void observeCustomNotification(Observer<CustomNotification> observer, boolean register) {
        Im.NOTIFY.register(observer, register);
    }

    /** Messages this account sent whose status changed (success or fail). */
    public void observeMsgStatus(Observer<IMMessage> observer, boolean register) {
        Im.STATUS.register(observer, register);
    }
}
