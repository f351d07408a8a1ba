// Stand-in for the NetEase NIM (Yunxin) IM SDK (not served on Maven Central; see shared/notes/deps.md §4(a)).
package com.netease.nimlib.sdk.auth;

import com.netease.nimlib.Im;
import com.netease.nimlib.sdk.InvocationFuture;

public class AuthService {
    /** Logs in (route im/login): accepted when the token is the account's IM token; fails with 302 otherwise. */
    public InvocationFuture<LoginInfo> login(LoginInfo info) {
        return Im.future(() -> {
            Im.login(info);
            return info;
        });
    }

    public void logout() {
        Im.logout();
    }
}
