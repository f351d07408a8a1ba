// Stand-in for the NetEase NIM (Yunxin) IM SDK (not served on Maven Central; see shared/notes/deps.md §4(a)).
package com.netease.nimlib.sdk.mixpush;

/** Third-party push settings (kept; this stand-in has no push channel). */
public class MixPushConfig {
    public String hwCertificateName;
    public String hwAppId;
}
