// Part of the stand-in server: the user's resume. Each user entry of data.json holds its
// resume: "perInfo" (basic information and job intention, as url15 / url20 / url11 sent them),
// "eduList", "workList" and "photoName"; every save changes it in memory, so what is saved is what
// loads next. The user is the one whose log-in the request carries (http.doPostEx); the photo
// upload names its user in its "userId" part. The names beside the codes come from the data's
// trees (regions, job functions) and tables (degrees, companyTypes, industries).
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.util.HashMap;
import java.util.Map;

class Resumes {

    /** The job-intention keys with their value before url20 first saves them. */
    private static final String[][] INTENTION = {{"salary", "0"}, {"salaryNegotiable", "0"}, {"careerDirection", ""},
        {"checkinDate", ""}, {"houseNeeded", "0"}, {"jobFunction1", ""}, {"jobFunction2", ""}, {"jobFunction3", ""},
        {"jobLocation1", ""}, {"jobLocation2", ""}, {"jobLocation3", ""}};

    private final StubServer server;
    private final Map<String, String> regions = new HashMap<>();
    private final Map<String, String> jobFunctions = new HashMap<>();
    private int photos;

    private Resumes(StubServer server) {
        this.server = server;
        names(BasicData.tree(server.data.getAsJsonObject("regions"), ""), regions);
        names(BasicData.tree(server.data.getAsJsonObject("jobFunctions"), "buildjob"), jobFunctions);
        jobFunctions.put("0", "不限");
    }

    static void install(StubServer server) {
        Resumes r = new Resumes(server);
        server.on("/mobile/getInfoResumeByUserId.do", r::load);
        server.on("/mobile/createPerInfo.do", q -> r.save(q, false));
        server.on("/mobile/createJob.do", q -> r.save(q, false));
        server.on("/mobile/refreshResume.do", q -> r.save(q, true));
        server.on("/mobile/createEducation.do", q -> r.add(q, "eduList", "eduParam."));
        server.on("/mobile/updateEducation.do", q -> r.update(q, "eduList", "eduParam.", "eduInfo"));
        server.on("/mobile/delEducation.do", q -> r.delete(q, "eduList", "eduParam."));
        server.on("/mobile/createWorkExp.do", q -> r.add(q, "workList", "workParam."));
        server.on("/mobile/updateWorkExp.do", q -> r.update(q, "workList", "workParam.", "workInfo"));
        server.on("/deleteBatchWorkExperience.do", q -> r.delete(q, "workList", "workParam."));
        server.on("/editPhoto.do", r::photo);
        server.on("/sendResumeMobile.do", r::sendOut);
        server.on("/mobile/mobileBrightSpot.do", r::brightSpots);
        server.on("/mobile/payValueAddedCard.do", r::pay);
    }

    /** url10: the resume with the names of its codes; exactly {"perInfo":null} before basic information is saved. */
    private Object load(StubServer.Request q) {
        JsonObject user = server.loggedIn(q);
        if (user == null) {
            return null;
        }
        if (!hasResume(user)) {
            return "{\"perInfo\":null}";
        }
        JsonObject p = new JsonObject();
        for (String[] key : INTENTION) {
            p.addProperty(key[0], key[1]);
        }
        for (Map.Entry<String, JsonElement> e : user.getAsJsonObject("perInfo").entrySet()) {
            p.add(e.getKey(), e.getValue());
        }
        p.addProperty("domicile_Name", name(regions, s(p, "domicile")));
        p.addProperty("location_Name", name(regions, s(p, "location")));
        for (int i = 1; i <= 3; i++) {
            p.addProperty("jobFunction" + i + "_Name", name(jobFunctions, s(p, "jobFunction" + i)));
            p.addProperty("jobLocation" + i + "_Name", name(regions, s(p, "jobLocation" + i)));
        }
        for (String list : new String[] {"eduList", "workList"}) {
            JsonArray entries = new JsonArray();
            for (JsonElement e : list(user, list)) {
                entries.add(named(e.getAsJsonObject().deepCopy()));
            }
            p.add(list, entries);
        }
        JsonObject answer = new JsonObject();
        answer.add("perInfo", p);
        return answer;
    }

    /** url15, url20, url11: the perParam fields into the resume; the resume's email is the account's. */
    private Object save(StubServer.Request q, boolean refresh) {
        JsonObject user = server.loggedIn(q);
        if (user == null) {
            return null;
        }
        if (!user.has("perInfo")) {
            user.add("perInfo", new JsonObject());
        }
        JsonObject p = user.getAsJsonObject("perInfo");
        fields(q, "perParam.", p);
        if (p.has("birthday")) {
            p.addProperty("birthday", LocalDate.parse(s(p, "birthday"), DateTimeFormatter.ofPattern("u-M-d")).toString());
        }
        if (q.get("perParam.email") != null) {
            user.addProperty("email", q.get("perParam.email"));
        }
        if (refresh) {
            p.addProperty("updateDate", StubServer.daysAgo(0));
        }
        return flag("0");
    }

    /** url14, url21: a new entry with the next free id. */
    private Object add(StubServer.Request q, String list, String prefix) {
        JsonObject user = server.loggedIn(q);
        if (user == null) {
            return null;
        }
        int id = 300;
        for (JsonElement u : server.list("users")) {
            for (String l : new String[] {"eduList", "workList"}) {
                for (JsonElement e : list(u.getAsJsonObject(), l)) {
                    id = Math.max(id, Integer.parseInt(s(e.getAsJsonObject(), "id")));
                }
            }
        }
        JsonObject entry = new JsonObject();
        entry.addProperty("id", String.valueOf(id + 1));
        fields(q, prefix, entry);
        list(user, list).add(entry);
        return flag("0");
    }

    /** url19, url22: changes the entry the id names and echoes the id. */
    private Object update(StubServer.Request q, String list, String prefix, String reply) {
        JsonObject user = server.loggedIn(q);
        if (user == null) {
            return null;
        }
        for (JsonElement e : list(user, list)) {
            if (s(e.getAsJsonObject(), "id").equals(q.get(prefix + "id"))) {
                fields(q, prefix, e.getAsJsonObject());
                JsonObject id = new JsonObject();
                id.addProperty("id", q.get(prefix + "id"));
                JsonObject answer = new JsonObject();
                answer.add(reply, id);
                return answer;
            }
        }
        return flag("1");
    }

    /** url23, url24: removes the entry the id names. */
    private Object delete(StubServer.Request q, String list, String prefix) {
        JsonObject user = server.loggedIn(q);
        if (user == null) {
            return null;
        }
        JsonArray entries = list(user, list);
        for (int i = 0; i < entries.size(); i++) {
            if (s(entries.get(i).getAsJsonObject(), "id").equals(q.get(prefix + "id"))) {
                entries.remove(i);
                return flag("0");
            }
        }
        return flag("1");
    }

    /** url26: keeps the photo, serves it at /my_photo/<name> and answers the name as plain text. */
    private Object photo(StubServer.Request q) {
        JsonObject user = server.find("users", "userID", String.valueOf(q.get("userId")));
        byte[] image = q.files.get("uploadFile");
        if (user == null || image == null) {
            return null;
        }
        String name = "u" + s(user, "userID") + "_" + ++photos + ".jpg";
        server.on("/my_photo/" + name, r -> image);
        user.addProperty("photoName", name);
        return name;
    }

    /** url28: mails the resume to the addresses given (perParam.email, ";" between them); kept in "sentResumes". */
    private Object sendOut(StubServer.Request q) {
        JsonObject user = server.loggedIn(q);
        if (user == null) {
            return null;
        }
        if (!hasResume(user)) {
            return flag("1");
        }
        JsonObject mail = new JsonObject();
        mail.addProperty("userID", s(user, "userID"));
        mail.addProperty("to", q.get("perParam.email"));
        mail.addProperty("content", q.get("perParam.content"));
        mail.addProperty("date", StubServer.daysAgo(0));
        list(server.data, "sentResumes").add(mail);
        return flag("0");
    }

    /** url38: the resume's highlights: its degree, its years of work, its certificates and its employers. */
    private Object brightSpots(StubServer.Request q) {
        JsonObject user = server.loggedIn(q);
        if (user == null) {
            return null;
        }
        JsonArray spots = new JsonArray();
        if (hasResume(user)) {
            JsonObject p = user.getAsJsonObject("perInfo");
            spots.add(s(p, "degreeScript") + "学历，" + s(p, "workedYear") + "年工作经验");
            for (JsonElement e : list(user, "eduList")) {
                if (!s(e.getAsJsonObject(), "certificate").isEmpty()) {
                    spots.add("持有" + s(e.getAsJsonObject(), "certificate"));
                }
            }
            for (JsonElement e : list(user, "workList")) {
                spots.add("曾任职于" + s(e.getAsJsonObject(), "memName"));
            }
        }
        JsonObject answer = new JsonObject();
        answer.add("brightSpot", spots);
        return answer;
    }

    /** VLAD3: records a paid value-added product on the user. */
    private Object pay(StubServer.Request q) {
        JsonObject user = server.loggedIn(q);
        if (user == null) {
            return null;
        }
        list(user, "valueAdded").add(q.get("perParam.product"));
        return flag("0");
    }

    private static boolean hasResume(JsonObject user) {
        return user.has("perInfo") && user.getAsJsonObject("perInfo").has("userName");
    }

    /** An education or work entry with the names of its degree, company type, industry and position. */
    private JsonObject named(JsonObject e) {
        if (e.has("degreeID")) {
            e.addProperty("degreeName", name(server.data.getAsJsonObject("degrees"), s(e, "degreeID")));
        }
        if (e.has("memType")) {
            int type = Integer.parseInt(s(e, "memType"));
            e.addProperty("memType_Name", server.list("companyTypes").get(Math.max(type, 0)).getAsString());
            e.addProperty("memCalling_Name", name(server.data.getAsJsonObject("industries"), s(e, "memCalling")));
            e.addProperty("jobFunctionID_Name", name(jobFunctions, s(e, "jobFunctionID")));
        }
        return e;
    }

    /** Copies the request's fields under the prefix (myUserID and id aside) into the object, prefix dropped. */
    private static void fields(StubServer.Request q, String prefix, JsonObject into) {
        for (Map.Entry<String, String> f : q.form.entrySet()) {
            String key = f.getKey().startsWith(prefix) ? f.getKey().substring(prefix.length()) : "";
            if (!key.isEmpty() && !key.equals("myUserID") && !key.equals("id")) {
                into.addProperty(key, f.getValue());
            }
        }
    }

    private static void names(JsonArray tree, Map<String, String> into) {
        for (JsonElement row : tree) {
            into.put(s(row.getAsJsonObject(), "selfId"), s(row.getAsJsonObject(), "selfName"));
        }
    }

    private static String name(Map<String, String> names, String code) {
        return names.getOrDefault(code, "");
    }

    private static String name(JsonObject names, String code) {
        return names.has(code) ? names.get(code).getAsString() : "";
    }

    private static JsonArray list(JsonObject o, String key) {
        if (!o.has(key)) {
            o.add(key, new JsonArray());
        }
        return o.getAsJsonArray(key);
    }

    private static JsonObject flag(String value) {
        JsonObject answer = new JsonObject();
        answer.addProperty("flag", value);
        return answer;
    }

    private static String s(JsonObject o, String key) {
        JsonElement v = o.get(key);
        return v == null || v.isJsonNull() ? "" : v.getAsString();
    }
}
