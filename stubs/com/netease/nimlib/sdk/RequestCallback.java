// Stand-in for the NetEase NIM (Yunxin) IM SDK (not served on Maven Central; see shared/notes/deps.md §4(a)).
package com.netease.nimlib.sdk;

/** The outcome of one SDK request, delivered on the main thread. */
public interface RequestCallback<T> {
    void onSuccess(T param);

    /** The server refused the request with this code. */
    void onFailed(int code);

    /** The request could not be made (network, local error). */
    void onException(Throwable exception);
}
