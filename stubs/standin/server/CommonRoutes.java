// Stand-in for the app's backend (no server ships with the app): the common/* endpoints
// (SMS codes, app version, upload token).
package standin.server;

import com.google.gson.JsonObject;

final class CommonRoutes {
    private CommonRoutes() {
    }

    static void register(FunServer s) {
        Users users = s.users;

        // {phone, type}: 1 sign-up / WeChat bind / new phone, 2 forgot password, 10 bank card.
        // The code is "sent" (see FunServer.lastCode) when the purpose allows it: type 1 only to an
        // unregistered phone, type 2 only to a registered one, other types always.
        // Reply SmsCodeBean{status}, status = 1 if the phone is registered, else 0: sign-up and
        // bind read 0 as sent, forgot-password reads 1 as sent. A logged-in type 1 request is the
        // change-phone screen (it parses data as String): a registered phone is refused, data null.
        s.route("common/getCode", c -> {
            synchronized (users) {
                String phone = AccountRoutes.phone(c, "phone");
                int type = c.num("type", 1);
                boolean registered = users.byPhone(phone) != null;
                String me = c.token == null ? null : users.userIdByToken(c.token);
                if (type == 1 && me != null) {
                    if (registered) throw new ApiError(1001, "phone number already registered");
                    users.sendCode(phone, "1");
                    return null;
                }
                boolean send = type == 1 ? !registered : type == 2 ? registered : true;
                if (send) users.sendCode(phone, String.valueOf(type));
                JsonObject o = new JsonObject();
                o.addProperty("status", registered ? 1 : 0);
                return o;
            }
        });

        // {type} (3): a code sent to the logged-in user's own phone. Its callers parse data as
        // String or SmsCodeBean and read only the code, so data is null.
        s.route("common/getAuthCode", c -> {
            synchronized (users) {
                Users.User u = users.byId(c.userId());
                users.sendCode(u.phone, String.valueOf(c.num("type", 3)));
                return null;
            }
        });

        // {} -> AppUpdateInfo of the latest published version (FunServer.publishVersion).
        s.route("common/checkVersion", c -> s.latestVersion());

        // {} -> QnTokenBean{uploadToken}; also asked before sign-up, so no login is needed.
        s.route("common/getUploadToken", c -> {
            JsonObject o = new JsonObject();
            o.addProperty("uploadToken", s.newUploadToken());
            return o;
        });
    }
}
