// Stand-in for the NetEase NIM (Yunxin) IM SDK (not served on Maven Central; see shared/notes/deps.md §4(a)).
package com.netease.nimlib.sdk;

import com.netease.nimlib.sdk.mixpush.MixPushConfig;

/**
 * SDK settings given to NIMClient.init. This stand-in uses sdkStorageRootPath (where received
 * attachments are stored) and preloadAttach (download attachments on receipt); the rest is kept.
 */
public class SDKOptions {
    public String appKey;
    public boolean asyncInitSDK;
    public String sdkStorageRootPath;
    public boolean preloadAttach = true;
    public int thumbnailSize;
    public boolean sessionReadAck;
    public boolean animatedImageThumbnailEnabled;
    public boolean reducedIM;
    public boolean checkManifestConfig;
    public boolean enableTeamMsgAck;
    public boolean shouldConsiderRevokedMessageUnreadCount;
    public boolean teamNotificationMessageMarkUnread;
    public MixPushConfig mixPushConfig;
    public StatusBarNotificationConfig statusBarNotificationConfig;
    public boolean useXLog;
    public boolean notifyStickTopSession;
}
