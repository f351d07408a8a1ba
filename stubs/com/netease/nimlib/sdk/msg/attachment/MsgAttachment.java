// Stand-in for the NetEase NIM (Yunxin) IM SDK (not served on Maven Central; see shared/notes/deps.md §4(a)).
package com.netease.nimlib.sdk.msg.attachment;

import java.io.Serializable;

/**
 * A message attachment; toJson gives the string that travels with the message. Serializable, as
 * the app passes custom attachments in Intent extras.
 */
public interface MsgAttachment extends Serializable {
    String toJson(boolean send);
}
