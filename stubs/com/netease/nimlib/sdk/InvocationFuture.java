// Stand-in for the NetEase NIM (Yunxin) IM SDK (not served on Maven Central; see shared/notes/deps.md §4(a)).
package com.netease.nimlib.sdk;

/** The pending result of a request; the callback runs on the main thread. */
public interface InvocationFuture<T> {
    void setCallback(RequestCallback<T> callback);
}
