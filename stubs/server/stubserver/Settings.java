// Part of the stand-in server: feedback and the app's web pages. The pages the settings
// screen opens (about us, contact us, corporate culture, app recommendations) are plain HTML built
// from the data's "site" entry, its companies and jobs, and its "apps" list. Feedback sent to
// helpRecord.do is kept in the "feedback" list, newest last.
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

class Settings {

    static void install(StubServer server) {
        JsonObject site = server.data.getAsJsonObject("site");
        server.data.add("feedback", new JsonArray());
        server.on("/mobile/aboutus.html", r -> page("关于我们", "<p>" + text(site, "about") + "</p><p>"
                + server.list("companies").size() + " 家企业在招 " + server.list("jobs").size() + " 个职位</p>"));
        server.on("/mobile/culture.html", r -> {
            StringBuilder body = new StringBuilder();
            for (JsonElement line : site.getAsJsonArray("culture")) {
                body.append("<p>").append(line.getAsString()).append("</p>");
            }
            return page("企业文化", body.toString());
        });
        server.on("/mobile/contactus.html", r -> page("联系我们", "<p>客服电话：<a href=\"tel:" + text(site, "tel")
                + "\">" + text(site, "tel") + "</a></p><p>客服邮箱：<a href=\"mailto:" + text(site, "email") + "\">"
                + text(site, "email") + "</a></p>"));
        server.on("/mobile/appstore.html", r -> {
            StringBuilder body = new StringBuilder();
            for (JsonElement e : server.list("apps")) {
                JsonObject app = e.getAsJsonObject();
                body.append("<p><a href=\"").append(text(app, "url")).append("\">").append(text(app, "name"))
                        .append("</a> ").append(text(app, "text")).append("</p>");
            }
            return page("应用推荐", body.toString());
        });
        server.on("/helpRecord.do", r -> {
            synchronized (server.data) {
                JsonObject entry = new JsonObject();
                entry.addProperty("userID", r.get("param.userID"));
                entry.addProperty("content", r.get("param.content"));
                entry.addProperty("date", StubServer.daysAgo(0));
                server.list("feedback").add(entry);
                JsonObject answer = new JsonObject();
                answer.addProperty("message", "1");
                return answer;
            }
        });
    }

    private static String page(String title, String body) {
        return "<html><head><meta charset=\"utf-8\"/><title>" + title + "</title></head><body><h3>" + title
                + "</h3>" + body + "</body></html>";
    }

    private static String text(JsonObject o, String key) {
        return o.get(key).getAsString();
    }
}
