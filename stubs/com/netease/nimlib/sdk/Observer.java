// Stand-in for the NetEase NIM (Yunxin) IM SDK (not served on Maven Central; see shared/notes/deps.md §4(a)).
package com.netease.nimlib.sdk;

/** Receives one kind of SDK event, always on the main thread. */
public interface Observer<T> {
    void onEvent(T t);
}
