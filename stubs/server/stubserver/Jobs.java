// Part of the stand-in server: job search, job and company detail, apply and favourite.
// Search conditions are tree ids (regions, job functions): a root id ("2000") takes in its
// children ("2001", "2002"); "0", "-1" and "" mean no limit. Applications and favourites are
// recorded on the user as "applied" and "favourites": [{posId, date}].
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

class Jobs {
    private static final int PAGE_SIZE = 10;

    static void install(StubServer server) {
        Map<String, String> cityNames = new HashMap<>();
        for (JsonElement row : BasicData.tree(server.data.getAsJsonObject("regions"), "")) {
            cityNames.put(text(row.getAsJsonObject(), "selfId"), text(row.getAsJsonObject(), "selfName"));
        }

        // url1: the job function's jobs (param.jobid), fresh-graduate jobs (param.website) or a
        // search (param.keyword, param.cityid, param.jobid; param.flag "2" = the keyword alone).
        server.on("/mobile/getjobs.do", r -> {
            String keyword = r.get("param.keyword");
            boolean keywordOnly = "2".equals(r.get("param.flag"));
            String website = r.get("param.website");
            List<JsonObject> found = new ArrayList<>();
            for (JsonElement e : server.list("jobs")) {
                JsonObject job = e.getAsJsonObject();
                if (keyword != null && !keyword.isEmpty() && !text(job, "posName").contains(keyword)
                        && !text(company(server, job), "memName").contains(keyword)
                        || !keywordOnly && !(inTree(text(job, "cityId"), r.get("param.cityid"))
                                && inTree(text(job, "jobFunction"), r.get("param.jobid")))
                        || limits(website) && !website.equals(text(job, "website"))) {
                    continue;
                }
                found.add(job);
            }
            found.sort(Comparator.comparingInt((JsonObject job) -> job.get("daysAgo").getAsInt())
                    .thenComparing(job -> text(job, "posId")));
            JsonArray rows = new JsonArray();
            for (JsonObject job : page(found, r.get("param.pageCode"), null)) {
                rows.add(row(server, job));
            }
            JsonObject answer = new JsonObject();
            if (rows.size() == 0) {
                answer.add("ps", JsonNull.INSTANCE);
            } else {
                answer.addProperty("count", found.size());
                answer.add("ps", rows);
            }
            return answer;
        });

        // url33: the jobs within distance (metres) of latA/lonA, nearest first; or one job (posId).
        server.on("/selectPostOrMem.do", r -> {
            JsonObject answer = new JsonObject();
            if (r.get("posId") != null) {
                JsonObject job = server.find("jobs", "posId", r.get("posId"));
                answer.add("posInfo", job == null ? JsonNull.INSTANCE : detail(server, job, cityNames));
                return answer;
            }
            double lat = Double.parseDouble(r.get("latA"));
            double lon = Double.parseDouble(r.get("lonA"));
            double maxKm = Double.parseDouble(r.get("distance")) / 1000;
            Map<JsonObject, Double> km = new HashMap<>();
            List<JsonObject> near = new ArrayList<>();
            for (JsonElement e : server.list("jobs")) {
                JsonObject job = e.getAsJsonObject();
                JsonObject company = company(server, job);
                double d = km(lat, lon, company.get("lat").getAsDouble(), company.get("lon").getAsDouble());
                if (d <= maxKm) {
                    km.put(job, d);
                    near.add(job);
                }
            }
            near.sort(Comparator.comparingDouble((JsonObject job) -> km.get(job)).thenComparing(job -> text(job, "posId")));
            JsonArray list = new JsonArray();
            for (JsonObject job : page(near, r.get("skipToPage"), r.get("pageSize"))) {
                JsonObject row = new JsonObject();
                row.addProperty("PosName", text(job, "posName"));
                row.addProperty("memName", text(company(server, job), "memName"));
                row.addProperty("distance", Math.round(km.get(job) * 100) / 100.0);
                row.addProperty("PostDate", date(job));
                row.addProperty("PosID", text(job, "posId"));
                row.addProperty("MemID", text(job, "memId"));
                row.addProperty("upFlag", text(job, "upPos"));
                row.addProperty("redFlag", text(job, "redPos"));
                list.add(row);
            }
            if (list.size() == 0) {
                answer.add("memberPostList", JsonNull.INSTANCE);
            } else {
                answer.add("list", list);
            }
            return answer;
        });

        // url2: the job's functions, for its similar jobs.
        server.on("/mobile/getPosById.do", r -> {
            JsonObject job = server.find("jobs", "posId", r.get("posId"));
            JsonObject answer = new JsonObject();
            if (job == null) {
                answer.add("posInfo", JsonNull.INSTANCE);
            } else {
                JsonObject info = new JsonObject();
                info.addProperty("jobfunction1", text(job, "jobFunction"));
                info.addProperty("jobfunction2", "0");
                info.addProperty("jobfunction3", "0");
                answer.add("posInfo", info);
            }
            return answer;
        });

        // url3: param.userID is the resume id. passCount 1 applied, 0 refused (applied before or
        // no such job), 3 log in first, 5 no resume.
        server.on("/mobile/applyPost.do", r -> {
            JsonObject user = server.loggedIn(r);
            int passCount;
            if (user == null) {
                passCount = 3;
            } else if (!user.has("resID") || !text(user, "resID").equals(r.get("param.userID"))) {
                passCount = 5;
            } else {
                passCount = record(server, user, "applied", r.get("param.posIdStr")) ? 1 : 0;
            }
            JsonObject userPost = new JsonObject();
            userPost.addProperty("passCount", passCount);
            JsonObject answer = new JsonObject();
            answer.add("userPost", userPost);
            return answer;
        });

        // url4: flag 0 saved, 1 saved before, 2 no such job, 4 log in first.
        server.on("/mobile/favourite.do", r -> {
            JsonObject user = server.loggedIn(r);
            String posId = r.get("param.posId");
            int flag;
            if (user == null || !text(user, "userID").equals(r.get("param.userID"))) {
                flag = 4;
            } else if (server.find("jobs", "posId", posId) == null) {
                flag = 2;
            } else {
                flag = record(server, user, "favourites", posId) ? 0 : 1;
            }
            JsonObject answer = new JsonObject();
            answer.addProperty("flag", flag);
            return answer;
        });

        // url7: the company's profile and position.
        server.on("/mobile/getMemByMemId.do", r -> {
            JsonObject company = server.find("companies", "memId", r.get("memId"));
            if (company == null) {
                return null;
            }
            JsonObject info = new JsonObject();
            for (String key : new String[] {"properityName", "memgm", "callingName", "address", "memIntroduction"}) {
                info.addProperty(key, text(company, key));
            }
            info.add("latitude", company.get("lat"));
            info.add("longitude", company.get("lon"));
            JsonObject answer = new JsonObject();
            answer.add("memInfo", info);
            return answer;
        });

        // url5: the company's jobs, newest first.
        server.on("/mobile/getPosByMemId.do", r -> {
            JsonArray list = new JsonArray();
            for (JsonElement e : server.list("jobs")) {
                JsonObject job = e.getAsJsonObject();
                if (text(job, "memId").equals(r.get("memId"))) {
                    JsonObject row = row(server, job);
                    row.addProperty("updateDate", date(job));
                    list.add(row);
                }
            }
            JsonObject answer = new JsonObject();
            answer.add("memPostList", list);
            return answer;
        });
    }

    /** A job list row as getjobs.do and getPosByMemId.do give it. */
    private static JsonObject row(StubServer server, JsonObject job) {
        JsonObject row = new JsonObject();
        row.addProperty("posId", job.get("posId").getAsInt());
        row.addProperty("posName", text(job, "posName"));
        row.addProperty("cusName", text(company(server, job), "memName"));
        row.addProperty("updatetime", date(job));
        row.addProperty("cityId", text(job, "cityId"));
        row.addProperty("website", text(job, "website"));
        row.addProperty("redPos", text(job, "redPos"));
        row.addProperty("upPos", text(job, "upPos"));
        return row;
    }

    /** A job with its company, in the app's CompanyDetail fields. */
    private static JsonObject detail(StubServer server, JsonObject job, Map<String, String> cityNames) {
        JsonObject company = company(server, job);
        JsonObject d = new JsonObject();
        d.addProperty("posId", job.get("posId").getAsInt());
        d.addProperty("webstite", text(job, "website"));
        d.addProperty("posName", text(job, "posName"));
        d.addProperty("memName", text(company, "memName"));
        d.addProperty("updateDate", date(job));
        d.addProperty("endValidDate", StubServer.daysAgo(job.get("daysAgo").getAsInt() - 30));
        d.addProperty("jobLocation", cityNames.get(text(job, "cityId")));
        d.addProperty("candidatesNum", job.get("candidatesNum").getAsInt());
        d.addProperty("reqDegreeIDName", text(job, "reqDegree"));
        d.addProperty("reqWorkYear", leadingNumber(text(job, "reqWorkYear")));
        d.addProperty("salary", leadingNumber(text(job, "salary")));
        d.addProperty("salaryNeed", text(job, "salary"));
        d.addProperty("posDescription", text(job, "posDescription"));
        d.addProperty("memId", company.get("memId").getAsInt());
        d.addProperty("examNotice", "");
        d.addProperty("contactPerson", text(company, "contactPerson"));
        d.addProperty("email", text(company, "email"));
        d.addProperty("contactTelZ", "");
        d.addProperty("contactTel", text(company, "tel"));
        d.addProperty("reqAge1", "");
        d.addProperty("reqAge2", "");
        d.addProperty("reqSex", 0);
        d.addProperty("telShowFlag", 1);
        d.addProperty("emailShowFlag", 1);
        d.addProperty("siteName", text(company, "callingName"));
        d.addProperty("siteUrl", "");
        d.addProperty("postDate", date(job));
        return d;
    }

    /** Adds the job to the user's list once; false when it is no job or is there already. */
    private static synchronized boolean record(StubServer server, JsonObject user, String list, String posId) {
        if (server.find("jobs", "posId", posId) == null) {
            return false;
        }
        if (!user.has(list)) {
            user.add(list, new JsonArray());
        }
        for (JsonElement e : user.getAsJsonArray(list)) {
            if (text(e.getAsJsonObject(), "posId").equals(posId)) {
                return false;
            }
        }
        JsonObject entry = new JsonObject();
        entry.addProperty("posId", posId);
        entry.addProperty("date", StubServer.daysAgo(0));
        user.getAsJsonArray(list).add(entry);
        return true;
    }

    private static <T> List<T> page(List<T> all, String pageCode, String pageSize) {
        int size = pageSize == null ? PAGE_SIZE : Integer.parseInt(pageSize);
        int from = (pageCode == null ? 0 : Integer.parseInt(pageCode) - 1) * size;
        return from >= all.size() ? new ArrayList<>() : all.subList(from, Math.min(all.size(), from + size));
    }

    private static boolean limits(String condition) {
        return condition != null && !condition.isEmpty() && !condition.equals("0") && !condition.equals("-1");
    }

    private static boolean inTree(String id, String condition) {
        if (!limits(condition)) {
            return true;
        }
        int c = Integer.parseInt(condition);
        int i = Integer.parseInt(id);
        return i == c || c % 100 == 0 && i / 100 == c / 100;
    }

    private static JsonObject company(StubServer server, JsonObject job) {
        return server.find("companies", "memId", text(job, "memId"));
    }

    private static String date(JsonObject job) {
        return StubServer.daysAgo(job.get("daysAgo").getAsInt());
    }

    private static String text(JsonObject o, String key) {
        return o.get(key).getAsString();
    }

    private static int leadingNumber(String s) {
        int n = 0;
        for (int i = 0; i < s.length() && Character.isDigit(s.charAt(i)); i++) {
            n = n * 10 + s.charAt(i) - '0';
        }
        return n;
    }

    /** Great-circle distance in km. */
    private static double km(double lat1, double lon1, double lat2, double lon2) {
        double dLat = Math.toRadians(lat2 - lat1);
        double dLon = Math.toRadians(lon2 - lon1);
        double a = Math.pow(Math.sin(dLat / 2), 2)
                + Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2)) * Math.pow(Math.sin(dLon / 2), 2);
        return 6371 * 2 * Math.asin(Math.sqrt(a));
    }
}
