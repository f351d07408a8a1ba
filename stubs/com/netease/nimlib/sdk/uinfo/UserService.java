// Stand-in for the NetEase NIM (Yunxin) IM SDK (not served on Maven Central; see shared/notes/deps.md §4(a)).
package com.netease.nimlib.sdk.uinfo;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.netease.nimlib.Im;
import com.netease.nimlib.sdk.InvocationFuture;
import com.netease.nimlib.sdk.uinfo.model.NimUserInfo;
import java.util.ArrayList;
import java.util.List;

public class UserService {
    /** The profile last fetched for this account, null if never fetched. */
    public NimUserInfo getUserInfo(String account) {
        return account == null ? null : Im.users.get(account);
    }

    /** Fetches the profiles of known accounts (route im/users) and keeps them for getUserInfo. */
    public InvocationFuture<List<NimUserInfo>> fetchUserInfo(List<String> accounts) {
        return Im.future(() -> {
            JsonObject d = new JsonObject();
            d.add("accounts", Im.GSON.toJsonTree(accounts));
            List<NimUserInfo> out = new ArrayList<>();
            for (JsonElement e : Im.call("im/users", d).getAsJsonArray()) {
                NimUserInfo u = Im.GSON.fromJson(e, NimUserInfo.class);
                Im.users.put(u.getAccount(), u);
                out.add(u);
            }
            return out;
        });
    }
}
