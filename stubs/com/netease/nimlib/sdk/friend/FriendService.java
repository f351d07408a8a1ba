// Stand-in for the NetEase NIM (Yunxin) IM SDK (not served on Maven Central; see shared/notes/deps.md §4(a)).
package com.netease.nimlib.sdk.friend;

import com.netease.nimlib.Im;
import com.netease.nimlib.sdk.InvocationFuture;

/** Per-peer message notification switch, kept on this client for the logged-in account. */
public class FriendService {
    public InvocationFuture<Void> setMessageNotify(String account, boolean notify) {
        return Im.future(() -> {
            if (Im.account() == null) throw new IllegalStateException("IM not logged in");
            Im.muted.put(account, !notify);
            return null;
        });
    }

    public boolean isNeedMessageNotify(String account) {
        return !Boolean.TRUE.equals(Im.muted.get(account));
    }
}
