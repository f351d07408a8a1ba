// Stand-in for the NetEase NIM (Yunxin) IM SDK (not served on Maven Central; see shared/notes/deps.md §4(a)).
package com.netease.nimlib.sdk;

import android.content.Context;
import com.netease.nimlib.Im;
import com.netease.nimlib.sdk.auth.LoginInfo;

public final class NIMClient {
    private NIMClient() {
    }

    /**
     * Starts the SDK afresh with these options; with a LoginInfo it logs in at once (as after a
     * restart with stored credentials); the outcome reaches observeOnlineStatus.
     */
    public static void init(Context context, LoginInfo info, SDKOptions options) {
        Im.init(context, options);
        if (info != null) Im.quiet(() -> Im.login(info));
    }
}
