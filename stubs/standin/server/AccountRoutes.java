// Stand-in for the app's backend (no server ships with the app): the user/* account endpoints
// (jobs A2-A12: sign-up, login, WeChat login and binding, passwords, profile, fun code, phone,
// real-name verification).
package standin.server;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Base64;
import java.util.HashMap;
import java.util.Map;

final class AccountRoutes {
    private static Map<String, String> placeNames;

    private AccountRoutes() {
    }

    static void register(FunServer s) {
        Users users = s.users;

        // {avatar, nickName, phone, verifyCode (type 1), password, deviceCode} -> LoginInfoBean
        add(s, "user/register", c -> {
            String avatar = c.need("avatar", "avatar"), nick = c.need("nickName", "nickname");
            String phone = phone(c, "phone"), code = c.need("verifyCode", "verification code");
            String pwd = c.need("password", "password");
            if (users.byPhone(phone) != null) throw new ApiError(1001, "phone number already registered");
            users.checkCode(phone, "1", code);
            users.dropCode(phone, "1");
            Users.User u = users.create(phone, pwd, nick, avatar);
            u.deviceCode = c.str("deviceCode");
            return loginInfo(users, u);
        });

        // {account (phone or fun code), password, deviceCode} -> LoginInfoBean with a new apiToken
        add(s, "user/login", c -> {
            String account = c.need("account", "account"), pwd = c.need("password", "password");
            Users.User u = users.find(account);
            if (u == null) throw new ApiError(1004, "account does not exist");
            if (!u.password.equals(pwd)) throw new ApiError(1002, "wrong password");
            u.deviceCode = c.str("deviceCode");
            return loginInfo(users, u);
        });

        // {} -> UserInfoBean of the token's owner
        add(s, "user/getUserInfo", c -> userInfo(me(users, c)));

        // {openId, accessToken} -> LoginInfoBean; code 5 when no account has this WeChat openId
        add(s, "user/thirdLogin", c -> {
            Users.User u = users.byOpenId(c.need("openId", "WeChat openId"));
            if (u == null) throw new ApiError(5, "WeChat account not bound");
            return loginInfo(users, u);
        });

        // {phone, verifyCode (type 1), password, nickName, avatar, gender, openId} -> LoginInfoBean:
        // a new account for a new phone, bound to the WeChat openId
        add(s, "user/thirdBind", c -> {
            String phone = phone(c, "phone"), code = c.need("verifyCode", "verification code");
            String pwd = c.need("password", "password"), nick = c.need("nickName", "nickname");
            String openId = c.need("openId", "WeChat openId");
            int gender = gender(c);
            if (users.byOpenId(openId) != null) throw new ApiError(1001, "this WeChat account is already bound");
            if (users.byPhone(phone) != null) throw new ApiError(1001, "phone number already registered");
            users.checkCode(phone, "1", code);
            users.dropCode(phone, "1");
            Users.User u = users.create(phone, pwd, nick, c.str("avatar"));
            u.gender = gender;
            u.wxOpenId = openId;
            return loginInfo(users, u);
        });

        // {phone, verifyCode (type 2), password} -> null; ends the account's session
        add(s, "user/resetPassword", c -> {
            String phone = phone(c, "phone"), code = c.need("verifyCode", "verification code");
            String pwd = c.need("password", "password");
            Users.User u = users.byPhone(phone);
            if (u == null) throw new ApiError(1004, "phone number not registered");
            users.checkCode(phone, "2", code);
            users.dropCode(phone, "2");
            u.password = pwd;
            users.logout(u);
            return null;
        });

        // {password} -> null; a right password allows one fun-code change
        add(s, "user/verifyPwd", c -> {
            Users.User u = me(users, c);
            if (!u.password.equals(c.need("password", "password"))) throw new ApiError(1002, "wrong password");
            u.pwdVerified = true;
            return null;
        });

        // {code} -> null; once per account, after user/verifyPwd
        add(s, "user/editUserCode", c -> {
            Users.User u = me(users, c);
            String code = c.need("code", "fun code");
            if (u.funCodeChanged) throw new ApiError(1005, "the fun code can be changed only once");
            if (!u.pwdVerified) throw new ApiError(1006, "please verify your login password first");
            if (!code.matches("[A-Za-z0-9_]{6,20}")) throw new ApiError(400, "the fun code needs 6 to 20 letters, digits or _");
            Users.User other = users.find(code);
            if (other != null && other != u) throw new ApiError(1001, "fun code already taken");
            u.funCode = code;
            u.funCodeChanged = true;
            u.pwdVerified = false;
            return null;
        });

        // {nickName | sign | gender (1/2) | location (codes "11,1101[,110101]") | avatar}.
        // nickName/sign are posted by ChangeNameModel (data parsed as String: null);
        // gender/location/avatar by UserProfileModel (ChangeProfileBean{avatar}).
        add(s, "user/editUserInfo", c -> {
            Users.User u = me(users, c);
            boolean any = false, bean = false;
            if (c.str("nickName") != null) {
                u.nickname = c.need("nickName", "nickname");
                any = true;
            }
            if (c.str("sign") != null) {
                u.signature = c.str("sign").trim();
                any = true;
            }
            if (c.str("gender") != null) {
                u.gender = gender(c);
                any = bean = true;
            }
            if (c.str("location") != null) {
                u.location = c.need("location", "region");
                u.locationName = placeNames(u.location, " ");
                any = bean = true;
            }
            if (c.str("avatar") != null) {
                u.avatar = c.need("avatar", "avatar");
                any = bean = true;
            }
            if (!any) throw new ApiError(400, "nothing to change");
            if (!bean) return null;
            JsonObject o = new JsonObject();
            o.addProperty("avatar", u.avatar);
            return o;
        });

        // {verifyCode (type 3, current phone), newPhone, newVerifyCode (type 1, new phone)} -> the new phone
        add(s, "user/changePhone", c -> {
            Users.User u = me(users, c);
            String oldCode = c.need("verifyCode", "verification code of the current phone");
            String phone = phone(c, "newPhone");
            String newCode = c.need("newVerifyCode", "verification code of the new phone");
            if (phone.equals(u.phone)) throw new ApiError(400, "the new phone number is the current one");
            if (users.byPhone(phone) != null) throw new ApiError(1001, "phone number already registered");
            users.checkCode(u.phone, "3", oldCode);
            users.checkCode(phone, "1", newCode);
            users.dropCode(u.phone, "3");
            users.dropCode(phone, "1");
            u.phone = phone;
            return phone;
        });

        // {smsCode (type 3), newPassword} -> null; ends the session (the app logs out).
        add(s, "user/changePassword", c -> {
            Users.User u = me(users, c);
            String code = c.need("smsCode", "verification code"), pwd = c.need("newPassword", "new password");
            if (pwd.length() < 6) throw new ApiError(400, "the new password needs at least 6 characters");
            users.checkCode(u.phone, "3", code);
            users.dropCode(u.phone, "3");
            u.password = pwd;
            users.logout(u);
            return null;
        });

        // {openId, accessToken} -> null, msg shown as a toast
        add(s, "user/accountBind", c -> {
            Users.User u = me(users, c);
            String openId = c.need("openId", "WeChat openId");
            if (u.wxOpenId != null) throw new ApiError(1001, "WeChat is already bound");
            if (users.byOpenId(openId) != null) throw new ApiError(1001, "this WeChat account is bound to another user");
            u.wxOpenId = openId;
            c.msg = "WeChat bound";
            return null;
        });

        // {} -> null, msg shown as a toast
        add(s, "user/accountUnbundling", c -> {
            Users.User u = me(users, c);
            if (u.wxOpenId == null) throw new ApiError(1004, "WeChat is not bound");
            u.wxOpenId = null;
            c.msg = "WeChat unbound";
            return null;
        });

        // {"data":{accessToken, name, idCard, face (base64 image)}} -> null; one account per ID card
        add(s, "user/authentication", c -> {
            Users.User u = me(users, c);
            String name = c.need("name", "name"), idCard = c.need("idCard", "ID card number");
            String face = c.need("face", "face image");
            if (u.authed) throw new ApiError(1001, "already verified");
            if (!idCard.matches("\\d{17}[\\dXx]|\\d{15}")) throw new ApiError(400, "invalid ID card number");
            try {
                if (Base64.getMimeDecoder().decode(face).length == 0) throw new IllegalArgumentException();
            } catch (IllegalArgumentException e) {
                throw new ApiError(400, "invalid face image");
            }
            for (Users.User o : users.all())
                if (o.authed && idCard.equalsIgnoreCase(o.idCard)) throw new ApiError(1001, "this ID card is used by another account");
            u.realName = name;
            u.idCard = idCard.toUpperCase();
            u.authed = true;
            return null;
        });

        // {} -> "<masked name> <masked ID>" (the app shows it on the certificate page)
        add(s, "user/getAuthInfo", c -> {
            Users.User u = me(users, c);
            if (!u.authed) throw new ApiError(1004, "not verified");
            String id = u.idCard;
            return "**" + u.realName.substring(u.realName.length() - 1) + " "
                    + id.charAt(0) + "*".repeat(id.length() - 2) + id.charAt(id.length() - 1);
        });
    }

    /** Registers r to run under the Users lock, so each request sees and leaves the store whole. */
    private static void add(FunServer s, String path, Route r) {
        s.route(path, c -> {
            synchronized (s.users) {
                return r.handle(c);
            }
        });
    }

    private static Users.User me(Users users, Call c) {
        Users.User u = users.byId(c.userId());
        if (u == null) throw new ApiError(401, "please log in");
        return u;
    }

    /** A mobile number param (11 digits starting with 1). */
    static String phone(Call c, String key) {
        String p = c.need(key, "phone number");
        if (!p.matches("1\\d{10}")) throw new ApiError(400, "invalid phone number");
        return p;
    }

    private static int gender(Call c) {
        int g = c.num("gender", 0);
        if (g < 0 || g > 2) throw new ApiError(400, "invalid gender");
        return g;
    }

    private static JsonObject loginInfo(Users users, Users.User u) {
        JsonObject o = new JsonObject();
        o.addProperty("apiToken", users.newApiToken(u));
        o.addProperty("imToken", u.imToken);
        o.addProperty("userId", u.userId);
        return o;
    }

    private static JsonObject userInfo(Users.User u) {
        JsonObject o = new JsonObject();
        o.addProperty("addType", 0);
        o.addProperty("avatar", u.avatar);
        o.addProperty("balance", String.format("%d.%02d", u.balanceCents / 100, u.balanceCents % 100));
        o.addProperty("cityCode", u.location);
        o.addProperty("cityName", u.locationName);
        o.addProperty("code", u.funCode);
        o.addProperty("gender", u.gender);
        o.addProperty("goldBean", 0);
        o.addProperty("id", u.userId);
        o.addProperty("isAuth", u.authed ? 1 : 0);
        o.addProperty("isEditId", u.funCodeChanged ? 1 : 0);
        o.addProperty("isPay", u.payPwd != null ? 1 : 0);
        o.addProperty("nickName", u.nickname);
        o.addProperty("qrCodeUrl", MiscRoutes.userQrUrl(u.userId));
        o.addProperty("sign", u.signature);
        o.addProperty("userStatus", 0);
        o.addProperty("verifyType", u.authed ? 1 : 0);
        o.addProperty("phoneNumber", u.phone);
        o.addProperty("isBindWx", u.wxOpenId != null ? 1 : 0);
        return o;
    }

    /** "11,1101,110101" -> "Province City Area" (joined by sep) from the app's assets/address.json, "" if unknown. */
    static synchronized String placeNames(String codes, String sep) {
        if (placeNames == null) {
            placeNames = new HashMap<>();
            Path f = Paths.get("src/main/assets/address.json");
            if (Files.isRegularFile(f)) {
                try {
                    addPlaces(JsonParser.parseString(new String(Files.readAllBytes(f), StandardCharsets.UTF_8)));
                } catch (IOException | RuntimeException e) {
                    System.err.println("FunServer: cannot read " + f + ": " + e);
                }
            }
        }
        StringBuilder b = new StringBuilder();
        for (String code : codes.split(",")) {
            String n = placeNames.get(code.trim());
            if (n == null) return "";
            b.append(b.length() == 0 ? "" : sep).append(n);
        }
        return b.toString();
    }

    private static void addPlaces(JsonElement list) {
        if (list == null || !list.isJsonArray()) return;
        for (JsonElement e : list.getAsJsonArray()) {
            JsonObject o = e.getAsJsonObject();
            placeNames.put(o.get("code").getAsString(), o.get("name").getAsString());
            addPlaces(o.has("cityList") ? o.get("cityList") : o.get("areaList"));
        }
    }
}
