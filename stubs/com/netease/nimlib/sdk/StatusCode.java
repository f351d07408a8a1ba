// Stand-in for the NetEase NIM (Yunxin) IM SDK (not served on Maven Central; see shared/notes/deps.md §4(a)).
package com.netease.nimlib.sdk;

/** IM connection state, reported through AuthServiceObserve.observeOnlineStatus. */
public enum StatusCode {
    UNLOGIN, LOGINING, LOGINED, NET_BROKEN, PWD_ERROR
}
