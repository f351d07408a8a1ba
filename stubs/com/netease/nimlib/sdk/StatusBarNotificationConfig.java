// Stand-in for the NetEase NIM (Yunxin) IM SDK (not served on Maven Central; see shared/notes/deps.md §4(a)).
package com.netease.nimlib.sdk;

/** Status-bar notification settings (kept; this stand-in posts no notifications). */
public class StatusBarNotificationConfig {
    public Class<?> notificationEntrance;
    public boolean downTimeToggle;
    public boolean downTimeEnableNotification;
    public NotificationFoldStyle notificationFoldStyle;
    public int ledARGB;
    public int ledOnMs;
    public int ledOffMs;
    public boolean showBadge;
}
