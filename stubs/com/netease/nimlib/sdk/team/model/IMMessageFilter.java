// Stand-in for the NetEase NIM (Yunxin) IM SDK (not served on Maven Central; see shared/notes/deps.md §4(a)).
package com.netease.nimlib.sdk.team.model;

import com.netease.nimlib.sdk.msg.model.IMMessage;

/** Messages for which shouldIgnore is true are neither delivered nor returned by queries. */
public interface IMMessageFilter {
    boolean shouldIgnore(IMMessage message);
}
