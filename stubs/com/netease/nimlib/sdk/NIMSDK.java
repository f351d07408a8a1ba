// Stand-in for the NetEase NIM (Yunxin) IM SDK (not served on Maven Central; see shared/notes/deps.md §4(a)).
package com.netease.nimlib.sdk;

import com.netease.nimlib.sdk.auth.AuthService;
import com.netease.nimlib.sdk.auth.AuthServiceObserve;
import com.netease.nimlib.sdk.friend.FriendService;
import com.netease.nimlib.sdk.msg.MsgService;
import com.netease.nimlib.sdk.msg.MsgServiceObserve;
import com.netease.nimlib.sdk.team.TeamService;
import com.netease.nimlib.sdk.uinfo.UserService;

/** The SDK's services. */
public final class NIMSDK {
    private static final AuthService AUTH = new AuthService();
    private static final AuthServiceObserve AUTH_OBSERVE = new AuthServiceObserve();
    private static final MsgService MSG = new MsgService();
    private static final MsgServiceObserve MSG_OBSERVE = new MsgServiceObserve();
    private static final TeamService TEAM = new TeamService();
    private static final UserService USER = new UserService();
    private static final FriendService FRIEND = new FriendService();

    private NIMSDK() {
    }

    public static AuthService getAuthService() {
        return AUTH;
    }

    public static AuthServiceObserve getAuthServiceObserve() {
        return AUTH_OBSERVE;
    }

    public static MsgService getMsgService() {
        return MSG;
    }

    public static MsgServiceObserve getMsgServiceObserve() {
        return MSG_OBSERVE;
    }

    public static TeamService getTeamService() {
        return TEAM;
    }

    public static UserService getUserService() {
        return USER;
    }

    public static FriendService getFriendService() {
        return FRIEND;
    }
}
