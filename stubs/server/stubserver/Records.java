// Part of the stand-in server: a user's records, newest first: the interview invitations
// companies sent (invitePostList.do), the companies that viewed the resume (resumeViewList.do), the
// jobs applied for (getApplyPostList.do) and the favourite jobs (favouriatePostList.do); and
// updateUnread.do, which marks the invitations or the views as read. Each user keeps its own lists:
// "invitations" [{posId, daysAgo, read}] and "resumeViews" [{memId, daysAgo, read}] come from the
// data file, "applied" and "favourites" [{posId, date}] are recorded by Jobs.
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

class Records {

    static void install(StubServer server) {
        server.on("/mobile/invitePostList.do", r -> jobs(server, server.loggedIn(r), "invitations"));
        server.on("/mobile/getApplyPostList.do", r -> jobs(server, server.loggedIn(r), "applied"));
        server.on("/mobile/favouriatePostList.do", r -> jobs(server, server.loggedIn(r), "favourites"));

        // {"list":[{memName, calling, operateDate}]} or {"list":null}: the rows of bean.WhoSeeMeBean.
        server.on("/mobile/resumeViewList.do", r -> {
            synchronized (server.data) {
                JsonObject user = server.loggedIn(r);
                if (user == null) {
                    return null;
                }
                JsonArray list = new JsonArray();
                for (JsonObject view : newestFirst(user, "resumeViews")) {
                    JsonObject company = server.find("companies", "memId", view.get("memId").getAsString());
                    JsonObject row = new JsonObject();
                    row.add("memName", company.get("memName"));
                    row.add("calling", company.get("calling"));
                    row.addProperty("operateDate", date(view));
                    list.add(row);
                }
                return answer("list", list);
            }
        });

        // param.type is the counter the app clears: invite_new (invitations) or beenSeen_new (views).
        server.on("/mobile/updateUnread.do", r -> {
            synchronized (server.data) {
                JsonObject user = server.loggedIn(r);
                String list = "invite_new".equals(r.get("param.type")) ? "invitations"
                        : "beenSeen_new".equals(r.get("param.type")) ? "resumeViews" : null;
                if (user == null || list == null) {
                    return null;
                }
                for (JsonObject entry : newestFirst(user, list)) {
                    entry.addProperty("read", true);
                }
                JsonObject answer = new JsonObject();
                answer.addProperty("flag", "0");
                return answer;
            }
        });
    }

    /** {"ps":[{posId, posName, cusName, updatetime}]} (the date of the entry) or {"ps":null}. */
    private static Object jobs(StubServer server, JsonObject user, String key) {
        if (user == null) {
            return null;
        }
        synchronized (server.data) {
            JsonArray ps = new JsonArray();
            for (JsonObject entry : newestFirst(user, key)) {
                JsonObject job = server.find("jobs", "posId", entry.get("posId").getAsString());
                JsonObject row = new JsonObject();
                row.add("posId", job.get("posId"));
                row.add("posName", job.get("posName"));
                row.add("cusName", server.find("companies", "memId", job.get("memId").getAsString()).get("memName"));
                row.addProperty("updatetime", date(entry));
                ps.add(row);
            }
            return answer("ps", ps);
        }
    }

    /** The user's entries of one list, the latest first (of one date, the last added first). */
    private static List<JsonObject> newestFirst(JsonObject user, String key) {
        List<JsonObject> entries = new ArrayList<>();
        for (JsonElement e : user.has(key) ? user.getAsJsonArray(key) : new JsonArray()) {
            entries.add(0, e.getAsJsonObject());
        }
        entries.sort(Comparator.comparing(Records::date, Collections.reverseOrder()));
        return entries;
    }

    private static String date(JsonObject entry) {
        return entry.has("date") ? entry.get("date").getAsString()
                : StubServer.daysAgo(entry.get("daysAgo").getAsInt());
    }

    private static JsonObject answer(String key, JsonArray rows) {
        JsonObject answer = new JsonObject();
        answer.add(key, rows.size() == 0 ? JsonNull.INSTANCE : rows);
        return answer;
    }
}
