// Stand-in for the app's backend (no server ships with the app): the account store, in memory.
package standin.server;

import com.google.gson.JsonObject;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public final class Users {
    /** One account. Route code changes fields while holding the Users lock. */
    public static final class User {
        public final String userId;
        public final long createTime = System.currentTimeMillis();
        public String phone, password, nickname = "", avatar = "", funCode, apiToken, imToken, deviceCode;
        public String signature = "", location = "", locationName = "", wxOpenId, realName, idCard, payPwd;
        public int gender;
        public boolean funCodeChanged, authed, pwdVerified;
        public long balanceCents;

        User(String userId) {
            this.userId = userId;
        }
    }

    private final Map<String, User> users = new LinkedHashMap<>();
    private final Map<String, String> idByToken = new HashMap<>();
    private final Map<String, String> codes = new HashMap<>();     // phone + "#" + purpose -> code
    private final Map<String, String> lastCodes = new HashMap<>(); // phone -> last code sent
    private final SecureRandom random = new SecureRandom();
    private long nextId = 20000001;

    /** A new account with a fresh userId, funCode and imToken (no apiToken yet). */
    public synchronized User create(String phone, String password, String nickname, String avatar) {
        User u = new User(String.valueOf(nextId++));
        u.phone = phone;
        u.password = password;
        u.nickname = nickname == null ? "" : nickname;
        u.avatar = avatar == null ? "" : avatar;
        do {
            u.funCode = String.valueOf(100000000 + random.nextInt(900000000));
        } while (find(u.funCode) != null);
        u.imToken = hex();
        users.put(u.userId, u);
        return u;
    }

    /** Gives the user a new apiToken; the old one stops working. */
    public synchronized String newApiToken(User u) {
        logout(u);
        u.apiToken = hex();
        idByToken.put(u.apiToken, u.userId);
        return u.apiToken;
    }

    /** Ends the user's session (the apiToken stops working). */
    public synchronized void logout(User u) {
        if (u.apiToken != null) idByToken.remove(u.apiToken);
        u.apiToken = null;
    }

    public synchronized User byId(String userId) {
        return userId == null ? null : users.get(userId);
    }

    /** The account whose phone or fun code is the given text, else null. */
    public synchronized User find(String phoneOrFunCode) {
        for (User u : users.values())
            if (phoneOrFunCode.equals(u.phone) || phoneOrFunCode.equalsIgnoreCase(u.funCode)) return u;
        return null;
    }

    public synchronized User byPhone(String phone) {
        for (User u : users.values()) if (phone.equals(u.phone)) return u;
        return null;
    }

    public synchronized User byOpenId(String openId) {
        for (User u : users.values()) if (openId.equals(u.wxOpenId)) return u;
        return null;
    }

    /** A snapshot of all accounts in sign-up order. */
    public synchronized List<User> all() {
        return new ArrayList<>(users.values());
    }

    public synchronized String userIdByToken(String apiToken) {
        return apiToken == null ? null : idByToken.get(apiToken);
    }

    public synchronized String imTokenOf(String userId) {
        User u = byId(userId);
        return u == null ? null : u.imToken;
    }

    /** The public fields of a user, null if unknown. */
    public synchronized JsonObject profile(String userId) {
        User u = byId(userId);
        if (u == null) return null;
        JsonObject o = new JsonObject();
        o.addProperty("userId", u.userId);
        o.addProperty("nickname", u.nickname);
        o.addProperty("avatar", u.avatar);
        o.addProperty("funCode", u.funCode);
        o.addProperty("gender", u.gender);
        o.addProperty("signature", u.signature);
        o.addProperty("address", u.locationName);
        return o;
    }

    /** "Sends" a new 6-digit SMS code for this phone and purpose, replacing the previous one. */
    public synchronized String sendCode(String phone, String purpose) {
        String code = String.format("%06d", random.nextInt(1000000));
        codes.put(phone + "#" + purpose, code);
        lastCodes.put(phone, code);
        return code;
    }

    /** The last SMS code sent to this phone (any purpose), null if none. */
    public synchronized String lastCode(String phone) {
        return lastCodes.get(phone);
    }

    /** ApiError 1003 unless code is the one sent to this phone for this purpose. */
    public synchronized void checkCode(String phone, String purpose, String code) {
        String sent = codes.get(phone + "#" + purpose);
        if (sent == null || !sent.equals(code)) throw new ApiError(1003, "wrong verification code");
    }

    /** Uses up the code of this phone and purpose. */
    public synchronized void dropCode(String phone, String purpose) {
        codes.remove(phone + "#" + purpose);
    }

    private String hex() {
        byte[] b = new byte[16];
        random.nextBytes(b);
        StringBuilder s = new StringBuilder();
        for (byte x : b) s.append(String.format("%02x", x));
        return s.toString();
    }
}
