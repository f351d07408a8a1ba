// Stand-in for the NetEase NIM (Yunxin) IM SDK (not served on Maven Central; see shared/notes/deps.md §4(a)).
package com.netease.nimlib.sdk.uinfo.model;

/** An account's public profile (nickname and avatar from the app's backend). */
public class NimUserInfo implements UserInfo {
    private String account;
    private String name;
    private String avatar;

    @Override
    public String getAccount() {
        return account;
    }

    @Override
    public String getName() {
        return name;
    }

    @Override
    public String getAvatar() {
        return avatar;
    }
}
