// Stand-in for the NetEase NIM (Yunxin) IM SDK (not served on Maven Central; see shared/notes/deps.md §4(a)).
package com.netease.nimlib.sdk.msg.attachment;

/** Rebuilds a custom attachment from the string its toJson produced. */
public interface MsgAttachmentParser {
    MsgAttachment parse(String attach);
}
