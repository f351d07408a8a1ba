// Stand-in for the app's backend (no server ships with the app): one incoming API request.
package standin.server;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

public final class Call {
    /** The posted params: the inner object of {"data":{...}}, else the whole body, else the form/query params. */
    public final JsonObject data;
    /** Request header "token" (the apiToken once logged in), may be null. */
    public final String token;
    /** "msg" of a successful reply; a route may replace it with the text the app shows. */
    public String msg = "success";
    private final Users users;

    Call(JsonObject data, String token, Users users) {
        this.data = data;
        this.token = token;
        this.users = users;
    }

    /** The user owning the token, else ApiError 401. */
    public String userId() {
        String id = token == null || token.isEmpty() ? null : users.userIdByToken(token);
        if (id == null) throw new ApiError(401, "please log in");
        return id;
    }

    /** The param as text, null if absent. */
    public String str(String key) {
        JsonElement e = data.get(key);
        if (e == null || e.isJsonNull()) return null;
        return e.isJsonPrimitive() ? e.getAsString() : e.toString();
    }

    /** The param as text; ApiError 400 "what is empty" if blank. */
    public String need(String key, String what) {
        String v = str(key);
        if (v == null || v.trim().isEmpty()) throw new ApiError(400, what + " is empty");
        return v.trim();
    }

    /** The param as an int, def if absent; ApiError 400 if not a number. */
    public int num(String key, int def) {
        String v = str(key);
        if (v == null || v.trim().isEmpty()) return def;
        try {
            return (int) Double.parseDouble(v.trim());
        } catch (NumberFormatException e) {
            throw new ApiError(400, key + " is not a number");
        }
    }
}
