// Part of the stand-in server: register, log-in, passwords, bound QQ/Weibo/WeChat ids, and the user
// config of the resume centre. Accounts are the "users"
// list of the data; a new account also gets its own entry in "forumUsers". A user's bound ids sit in
// its "bound" object (type sina/qq/wx -> id). The
// user config counts the entries of the user's own lists "invitations", "resumeViews", "applied"
// and "favourites" ("read":true marks an entry as seen), which the areas that record them keep.
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;

import java.util.Map;

/**
 * Each handler below holds the lock on server.data for its whole run, so a lookup and the change
 * that follows it, such as the max-id scan and add in register, run as one step among these
 * handlers.
 */
class Accounts {

    /** The resume fields whose share filled in gives resumeIntegrity. */
    private static final String[] RESUME_FIELDS = { "userName", "sex", "birthday", "mobileNum", "location",
            "degreeID", "workedYear", "jobFunction1", "selfDescription", "photoName" };

    /**
     * Registers one handler per path; a handler returns a JsonObject, a ready JSON string, a plain
     * text reply or null.
     */
    static void install(StubServer server) {
        server.on("/mobile/userLogin.do", r -> {
            synchronized (server.data) {
                // The name is tried as an email first, then as a perName, so when one account's
                // email equals another's perName the email match wins.
                String name = r.get("param.userName");
                JsonObject user = server.find("users", "email", name);
                if (user == null) {
                    user = server.find("users", "perName", name);
                }
                JsonObject answer = new JsonObject();
                // An unknown name answers "user":null, while a wrong password answers a user
                // object with result -1, so the client can tell the two apart.
                if (user == null) {
                    answer.add("user", JsonNull.INSTANCE);
                } else if (!text(user, "password").equals(r.get("param.password"))) {
                    JsonObject refused = new JsonObject();
                    refused.addProperty("result", -1);
                    answer.add("user", refused);
                } else {
                    JsonObject u = new JsonObject();
                    u.addProperty("result", 0);
                    for (String key : new String[] { "userID", "email", "resID", "perName" }) {
                        u.addProperty(key, text(user, key));
                    }
                    answer.add("user", u);
                    JsonObject perInfo = new JsonObject();
                    for (String key : new String[] { "mobileNum", "relationPhone", "imNum" }) {
                        perInfo.addProperty(key, field(user, key));
                    }
                    // jobFunction1 may come from the user or its perInfo; "" becomes 0, and any
                    // other value must parse as an int or Integer.parseInt throws out of the
                    // handler.
                    String job = field(user, "jobFunction1");
                    perInfo.addProperty("jobFunction1", job.isEmpty() ? 0 : Integer.parseInt(job));
                    answer.add("perInfo", perInfo);
                    answer.addProperty("forumUserId", text(user, "forumUserId"));
                }
                return answer;
            }
        });
        server.on("/mobile/userEmailValidate.do", r -> {
            synchronized (server.data) {
                JsonObject answer = new JsonObject();
                // "1" means the email is already taken, "0" that it is free.
                answer.addProperty("flag", server.find("users", "email", r.get("param.email")) == null ? "0" : "1");
                return answer;
            }
        });
        server.on("/mobile/userRegister.do", r -> {
            synchronized (server.data) {
                JsonObject user = register(server, r.get("param.email"), r.get("param.password"));
                if (user == null) {
                    // An empty or taken email, or an empty password, gives this fixed reply.
                    return "{\"user\":null}";
                }
                JsonObject u = new JsonObject();
                // Here result is the string "0", where the log-in reply carries the number 0.
                u.addProperty("result", "0");
                for (String key : new String[] { "userID", "email", "password", "perName" }) {
                    u.addProperty(key, text(user, key));
                }
                JsonObject answer = new JsonObject();
                answer.add("user", u);
                return answer;
            }
        });
        server.on("/mobile/getUserConfigByUserId.do", r -> {
            synchronized (server.data) {
                JsonObject user = server.find("users", "userID", r.get("perParam.myUserID"));
                JsonObject answer = new JsonObject();
                answer.add("userConfig", user == null ? JsonNull.INSTANCE : userConfig(server, user));
                return answer;
            }
        });
        server.on("/getUserPasswordMobile.do", r -> {
            synchronized (server.data) {
                JsonObject user = server.find("users", "email", r.get("email"));
                if (user != null) { // the password goes out by mail: kept in the outbox
                    JsonObject mail = new JsonObject();
                    mail.addProperty("to", text(user, "email"));
                    mail.addProperty("password", text(user, "password"));
                    listOf(server, "outbox").add(mail);
                }
                JsonObject answer = new JsonObject();
                // The flag runs the other way to userEmailValidate: "0" when an account has that
                // email, "1" when none does.
                answer.addProperty("flag", user == null ? "1" : "0");
                return answer;
            }
        });
        // Any reply but "0" counts as done and is shown as it is; a refusal is an HTTP error.
        server.on("/editPoassword.do", r -> {
            synchronized (server.data) {
                JsonObject user = server.loggedIn(r);
                String password = r.get("pword");
                // The request must come from the logged-in user whose userID equals the userId
                // parameter, and the new password must be 6 to 20 characters inclusive: 5 or 21
                // characters are refused.
                if (user == null || !text(user, "userID").equals(r.get("userId")) || password == null
                        || password.length() < 6 || password.length() > 20) {
                    return null;
                }
                // The stored object is changed in place, so the next log-in needs the new
                // password.
                user.addProperty("password", password);
                return "修改密码成功";
            }
        });
        server.on("/weiboValidate.do", r -> {
            synchronized (server.data) {
                // Answers message "1" with the ids of the account that holds this type and id, or
                // "0", 0 and "" when none does.
                return bound(boundTo(server, r.get("WeiboType"), r.get("WeiboId")));
            }
        });
        server.on("/weiboBound.do", r -> {
            synchronized (server.data) {
                JsonObject user = server.find("users", "email", r.get("email"));
                // A wrong password is treated as no account, so bind answers message "0".
                if (user == null || !text(user, "password").equals(r.get("password"))) {
                    user = null;
                }
                return bind(server, user, r);
            }
        });
        server.on("/mobileWeiboRegisterBound.do", r -> {
            synchronized (server.data) {
                // The account is added before bind runs, so when bind refuses, for example because
                // the id is already bound, the new account stays without that binding.
                return bind(server, register(server, r.get("email"), r.get("password")), r);
            }
        });
        server.on("/unboundWeibo.do", r -> {
            // Removal goes by id alone across every user and every type; WeiboType is not read.
            synchronized (server.data) {
                boolean removed = false;
                for (JsonElement e : server.list("users")) {
                    JsonObject ids = e.getAsJsonObject().getAsJsonObject("bound");
                    String type = null;
                    for (Map.Entry<String, JsonElement> id : ids == null ? new JsonObject().entrySet() : ids.entrySet()) {
                        // type ends as the last key, in the object's insertion order, whose id
                        // equals WeiboId, so only that one key is removed per user: with
                        // {"sina":"5","qq":"5"} only "qq" goes.
                        type = id.getValue().getAsString().equals(r.get("WeiboId")) ? id.getKey() : type;
                    }
                    if (type != null) {
                        ids.remove(type);
                        removed = true;
                    }
                }
                JsonObject answer = new JsonObject();
                // "1" when at least one user lost a binding.
                answer.addProperty("message", removed ? "1" : "0");
                return answer;
            }
        });
    }

    /** A new account, or null when the email is taken or the password is empty. */
    private static JsonObject register(StubServer server, String email, String password) {
        if (email == null || email.isEmpty() || password == null || password.isEmpty()
                || server.find("users", "email", email) != null) {
            return null;
        }
        // The new userID is one more than the largest present, so the first account gets "1" and
        // ids 3 and 7 give "8"; every stored userID must parse as an int.
        int id = 0;
        // Forum ids start above 7000: with no forum users the new one is 7001, with a largest of
        // 7012 it is 7013.
        int forumId = 7000;
        for (JsonElement e : server.list("users")) {
            id = Math.max(id, Integer.parseInt(text(e.getAsJsonObject(), "userID")));
        }
        for (JsonElement e : server.list("forumUsers")) { // every account's forum id is a forum user's
            forumId = Math.max(forumId, Integer.parseInt(text(e.getAsJsonObject(), "forumUserId")));
        }
        JsonObject user = new JsonObject();
        user.addProperty("userID", String.valueOf(id + 1));
        user.addProperty("email", email);
        user.addProperty("password", password);
        user.addProperty("perName", "");
        user.addProperty("resID", "0");
        user.addProperty("forumUserId", String.valueOf(forumId + 1));
        // The account and its forum user share the same forumUserId.
        server.list("users").add(user);
        JsonObject forumUser = new JsonObject(); // shown under its email while it has no perName
        forumUser.addProperty("forumUserId", String.valueOf(forumId + 1));
        forumUser.addProperty("username", email);
        forumUser.addProperty("headImage", "");
        server.list("forumUsers").add(forumUser);
        return user;
    }

    /**
     * Binding needs a user, a type and a non-empty id that no account holds yet for that type.
     */
    private static JsonObject bind(StubServer server, JsonObject user, StubServer.Request r) {
        String type = r.get("WeiboType");
        String id = r.get("WeiboId");
        if (user != null && type != null && id != null && !id.isEmpty() && boundTo(server, type, id) == null) {
            if (!user.has("bound")) {
                user.add("bound", new JsonObject());
            }
            // addProperty replaces this user's earlier id of the same type: bound to sina "1",
            // binding sina "2" leaves sina "2".
            user.getAsJsonObject("bound").addProperty(type, id);
            return bound(user);
        }
        return bound(null);
    }

    /**
     * The first user whose bound object maps type to this id, or null; a null type finds nothing.
     */
    private static JsonObject boundTo(StubServer server, String type, String id) {
        for (JsonElement e : server.list("users")) {
            JsonObject ids = e.getAsJsonObject().getAsJsonObject("bound");
            if (ids != null && type != null && ids.has(type) && ids.get(type).getAsString().equals(id)) {
                return e.getAsJsonObject();
            }
        }
        return null;
    }

    private static JsonObject bound(JsonObject user) {
        JsonObject answer = new JsonObject();
        answer.addProperty("message", user == null ? "0" : "1");
        // userId goes out as a number parsed from the stored userID string.
        answer.addProperty("userId", user == null ? 0 : Integer.parseInt(text(user, "userID")));
        answer.addProperty("forumUserId", user == null ? "" : text(user, "forumUserId"));
        return answer;
    }

    private static JsonObject userConfig(StubServer server, JsonObject user) {
        JsonObject config = new JsonObject();
        // Each count goes out as a string; the _count keys count every entry and the _new keys
        // only the unread ones.
        config.addProperty("invite_me_count", String.valueOf(count(user, "invitations", false)));
        config.addProperty("invite_new", String.valueOf(count(user, "invitations", true)));
        config.addProperty("beseen_count", String.valueOf(count(user, "resumeViews", false)));
        config.addProperty("beenSeen_new", String.valueOf(count(user, "resumeViews", true)));
        config.addProperty("apply_count", String.valueOf(count(user, "applied", false)));
        config.addProperty("favouriate_count", String.valueOf(count(user, "favourites", false)));
        for (String key : new String[] { "jobFunction1", "jobFunction2", "jobFunction3", "photoName", "mobileNum",
                "relationPhone", "imNum", "updateDate" }) {
            config.addProperty(key, field(user, key));
        }
        // photoFlag is "0" when neither the user nor its perInfo has one.
        config.addProperty("photoFlag", field(user, "photoFlag").isEmpty() ? "0" : field(user, "photoFlag"));
        JsonObject u = new JsonObject();
        u.addProperty("resID", text(user, "resID"));
        u.addProperty("email", text(user, "email"));
        u.addProperty("password", text(user, "password"));
        // An empty resumeStatus or relationFlag becomes 0.
        u.addProperty("resumeStatus", number(field(user, "resumeStatus")));
        u.addProperty("relationFlag", number(field(user, "relationFlag")));
        u.addProperty("partComName", field(user, "partComName"));
        config.add("user", u);
        int filled = 0;
        for (String key : RESUME_FIELDS) {
            filled += field(user, key).isEmpty() ? 0 : 1;
        }
        // The share of the ten fields that are non-empty, as a whole percentage: 7 filled gives 7
        // * 100 / 10 = 70.
        config.addProperty("resumeIntegrity", String.valueOf(filled * 100 / RESUME_FIELDS.length));
        return config;
    }

    /** The user's entries in one of its lists; with onlyNew, those not marked "read". */
    private static int count(JsonObject user, String list, boolean onlyNew) {
        int n = 0;
        // A user without the list counts 0.
        for (JsonElement e : user.has(list) ? user.getAsJsonArray(list) : new JsonArray()) {
            JsonObject entry = e.getAsJsonObject();
            // An entry counts as new unless it has "read" set to true; a missing "read" or false
            // counts.
            if (!(onlyNew && entry.has("read") && entry.get("read").getAsBoolean())) {
                n++;
            }
        }
        return n;
    }

    private static JsonArray listOf(StubServer server, String key) {
        // Creates the list under this key on first use, so callers can add to it at once.
        if (!server.data.has(key)) {
            server.data.add(key, new JsonArray());
        }
        return server.list(key);
    }

    /** A field of the user, or of its resume ("perInfo") when the user lacks it; "" if neither has it. */
    private static String field(JsonObject user, String key) {
        String value = text(user, key);
        JsonElement perInfo = user.get("perInfo");
        // The fallback also applies when the user holds "" for the key, not only when the key is
        // missing.
        return value.isEmpty() && perInfo != null && perInfo.isJsonObject() ? text(perInfo.getAsJsonObject(), key) : value;
    }

    private static String text(JsonObject o, String key) {
        JsonElement v = o.get(key);
        // A missing key or JSON null gives ""; a number gives its text, 12 giving "12".
        return v == null || v.isJsonNull() ? "" : v.getAsString();
    }

    private static int number(String value) {
        // "" becomes 0; any other value must parse as an int.
        return value.isEmpty() ? 0 : Integer.parseInt(value);
    }

}
