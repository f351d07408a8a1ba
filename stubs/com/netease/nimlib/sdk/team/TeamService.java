// Stand-in for the NetEase NIM (Yunxin) IM SDK (not served on Maven Central; see shared/notes/deps.md §4(a)).
package com.netease.nimlib.sdk.team;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.netease.nimlib.Im;
import com.netease.nimlib.sdk.InvocationFuture;
import com.netease.nimlib.sdk.team.model.Team;
import com.netease.nimlib.sdk.team.model.TeamMember;

public class TeamService {
    /** The team (route im/team), or null if it does not exist or this account is not in it. */
    public Team queryTeamBlock(String teamId) {
        try {
            JsonObject d = new JsonObject();
            d.addProperty("teamId", teamId);
            JsonElement t = Im.call("im/team", d);
            return t.isJsonObject() ? Im.GSON.fromJson(t, Team.class) : null;
        } catch (Exception e) {
            return null;
        }
    }

    /** A member of a team this account is in (route im/team/member); fails with 404 otherwise. */
    public InvocationFuture<TeamMember> queryTeamMember(String teamId, String account) {
        return Im.future(() -> {
            JsonObject d = new JsonObject();
            d.addProperty("teamId", teamId);
            d.addProperty("account", account);
            return Im.GSON.fromJson(Im.call("im/team/member", d), TeamMember.class);
        });
    }
}
