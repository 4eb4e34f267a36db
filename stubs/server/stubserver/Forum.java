// Part of the stand-in server: the forum. Forum users, blocks, memberships, posts, replies,
// praises and photos come from data.json (each list oldest first; "daysAgo" dates an entry) and
// change in memory: a new post heads the feed, a reply shows under its post, a praise counts once
// per user, an uploaded photo is served back by photo.do. Every entry gets a sequence number in the
// order it was made; a forum user's "seen" number (set when they load the feed) tells what is new
// for the forum counters. The paths answer on every host the app names.
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Predicate;

class Forum {

    private static final String PHOTO_URL = "http://bbs.forum.example/photo.do?id=";
    private static final DateTimeFormatter TIME = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm");

    private final StubServer server;
    private final Map<String, byte[]> photos = new HashMap<>();
    private int seq;

    private Forum(StubServer server) {
        this.server = server;
        for (String list : new String[] {"posts", "replies", "praises"}) {
            for (JsonElement e : server.list(list)) {
                stamp(e.getAsJsonObject(), LocalDate.now().minusDays(e.getAsJsonObject().get("daysAgo").getAsLong())
                        .atTime(9, 30));
            }
        }
        for (JsonElement e : server.list("photos")) {
            photos.put(s(e, "id"), Base64.getDecoder().decode(s(e, "png")));
        }
    }

    static void install(StubServer server) {
        Forum f = new Forum(server);
        server.on("/postsIndex.do", f::postsIndex);
        server.on("/showApplyByPostsIdNew.do", r -> {
            JsonObject post = server.find("posts", "postsId", String.valueOf(r.get("postsId")));
            return post == null ? result("0") : with(new JsonObject(), "post", f.post(post, r.get("forumUserId")));
        });
        server.on("/replyPosts.do", f::reply);
        server.on("/PraiseOrTread.do", r -> f.praise(r, true));
        server.on("/cancelPraise.do", r -> f.praise(r, false));
        server.on("/getPostsByUserId.do", r -> r.get("userId") != null ? f.days(r) : f.personPosts(r));
        server.on("/showPersonPost.do", f::personPosts);
        server.on("/modulesCategories.do", f::blocks);
        server.on("/operateMyModules.do", f::join);
        server.on("/publishPost.do", f::publish);
        server.on("/upload.do", f::upload);
        server.on("/photo.do", r -> f.photos.get(r.get("id")));
        server.on("/queryIndexDynamic.do", f::counters);
        server.on("/setTok.do", r -> f.token(r, r.get("device_tokens")));
        server.on("/userExit.do", r -> f.token(r, null));
    }

    /** The feed (forumId "0": the general posts, those of my blocks and my own; all when logged out) or a block's tab. */
    private Object postsIndex(StubServer.Request r) {
        String me = r.get("forumUserId");
        JsonObject user = user(me);
        String forumId = r.get("forumId");
        Predicate<JsonObject> shown = "0".equals(forumId)
                ? p -> user == null || "0".equals(s(p, "forumId")) || member(me, s(p, "forumId")) || me.equals(s(p, "forumUserId"))
                : "2".equals(r.get("queryType")) ? p -> forumId.equals(s(p, "forumId")) && "1".equals(s(p, "isBest"))
                : p -> forumId.equals(s(p, "forumId"));
        Comparator<JsonObject> order = "0".equals(forumId) || !"0".equals(r.get("queryType"))
                ? Comparator.comparingInt(p -> -p.get("seq").getAsInt())
                : Comparator.comparingInt(p -> -lastActivity(p));
        List<JsonObject> posts = select("posts", shown, order);
        if ("0".equals(forumId) && user != null) {
            user.addProperty("seen", seq);
        }
        int size = Integer.parseInt(r.get("pageSize"));
        int from = (r.get("pageNo") == null ? 0 : Integer.parseInt(r.get("pageNo")) - 1) * size;
        return with(new JsonObject(), "posts", posts(posts.subList(Math.min(from, posts.size()),
                Math.min(from + size, posts.size())), me));
    }

    /** A person's posts by day: {"posts":[{"isToday","day","month","date":[post…]}…]}, pageSize days a page. */
    private Object days(StubServer.Request r) {
        Map<LocalDate, JsonArray> days = new LinkedHashMap<>();
        for (JsonObject p : select("posts", p -> s(p, "forumUserId").equals(r.get("userId")), null)) {
            days.computeIfAbsent(LocalDateTime.parse(s(p, "time"), TIME).toLocalDate(), d -> new JsonArray())
                    .add(post(p, r.get("forumUserId")));
        }
        int size = Integer.parseInt(r.get("pageSize"));
        int from = (r.get("pageNo") == null ? 0 : Integer.parseInt(r.get("pageNo")) - 1) * size;
        JsonArray answer = new JsonArray();
        for (Map.Entry<LocalDate, JsonArray> day : days.entrySet()) {
            if (from-- <= 0 && answer.size() < size) {
                JsonObject o = new JsonObject();
                o.addProperty("isToday", day.getKey().equals(LocalDate.now()) ? 1 : 0);
                o.addProperty("day", String.valueOf(day.getKey().getDayOfMonth()));
                o.addProperty("month", String.valueOf(day.getKey().getMonthValue()));
                o.add("date", day.getValue());
                answer.add(o);
            }
        }
        return with(new JsonObject(), "posts", answer);
    }

    /** A person's topics (type "0") or the posts they replied to (type "1"), after the post "postsId". */
    private Object personPosts(StubServer.Request r) {
        String person = r.get("personId");
        List<JsonObject> posts = "1".equals(r.get("type"))
                ? select("posts", p -> lastReplyBy(p, person) > 0, Comparator.comparingInt(p -> -lastReplyBy(p, person)))
                : select("posts", p -> s(p, "forumUserId").equals(person), null);
        int from = 0;
        while (r.get("postsId") != null && from < posts.size() && !s(posts.get(from++), "postsId").equals(r.get("postsId"))) {
        }
        return with(new JsonObject(), "postsList", posts(posts.subList(from,
                Math.min(from + Integer.parseInt(r.get("pageSize")), posts.size())), r.get("forumUserId")));
    }

    private Object reply(StubServer.Request r) {
        JsonObject post = server.find("posts", "postsId", String.valueOf(r.get("postsId")));
        String quote = r.get("quoteApplyId");
        if (user(r.get("forumUserId")) == null) {
            return result("-2");
        }
        if (post == null || blank(r.get("applyContent"))
                || !"0".equals(quote) && !replies(post).stream().anyMatch(a -> s(a, "applyId").equals(quote))) {
            return result("0");
        }
        JsonObject reply = new JsonObject();
        reply.addProperty("applyId", String.valueOf(901 + server.list("replies").size()));
        reply.addProperty("postsId", s(post, "postsId"));
        reply.addProperty("replyFromId", r.get("forumUserId"));
        reply.addProperty("quoteApplyId", quote);
        reply.addProperty("applyContent", r.get("applyContent"));
        server.list("replies").add(stamp(reply, LocalDateTime.now()));
        JsonArray applys = new JsonArray();
        replies(post).forEach(a -> applys.add(reply(a)));
        return with(result("1"), "replys", with(new JsonObject(), "applyInfo", applys));
    }

    /** Praise ("1" done, "2" praised already) or take it back ("1" done, "0" was not praised). */
    private Object praise(StubServer.Request r, boolean praise) {
        String me = r.get("forumUserId");
        JsonObject post = server.find("posts", "postsId", String.valueOf(r.get("objectId")));
        JsonObject done = post == null ? null : praiseOf(post, me);
        String result;
        if (user(me) == null) {
            result = "-2";
        } else if (post == null || (done != null) == praise) {
            result = praise && post != null ? "2" : "0";
        } else if (praise) {
            JsonObject p = new JsonObject();
            p.addProperty("postsId", s(post, "postsId"));
            p.addProperty("forumUserId", me);
            server.list("praises").add(stamp(p, LocalDateTime.now()));
            result = "1";
        } else {
            server.list("praises").remove(done);
            result = "1";
        }
        JsonObject answer = result(result);
        answer.addProperty("forumUserId", me);
        return answer;
    }

    private Object blocks(StubServer.Request r) {
        JsonArray all = new JsonArray();
        for (JsonElement e : server.list("blocks")) {
            JsonObject b = e.getAsJsonObject().deepCopy();
            String id = s(b, "forumId");
            b.addProperty("blockName", s(b, "forumName"));
            b.addProperty("attachPath", "");
            b.addProperty("is_attentioned", member(r.get("forumUserId"), id) ? "1" : "0");
            b.addProperty("attentCount", String.valueOf(select("memberships", m -> id.equals(s(m, "forumId")), null).size()));
            List<JsonObject> posts = select("posts", p -> id.equals(s(p, "forumId")), null);
            b.addProperty("postCount", String.valueOf(posts.size()));
            b.addProperty("todayCount", String.valueOf(posts.stream()
                    .filter(p -> s(p, "time").startsWith(LocalDate.now().toString())).count()));
            all.add(b);
        }
        return with(new JsonObject(), "AllModules", all);
    }

    /** Join (actionType "0") or leave ("1") a block. */
    private Object join(StubServer.Request r) {
        String me = r.get("forumUserId");
        String forumId = String.valueOf(r.get("forumId"));
        if (user(me) == null) {
            return result("-2");
        }
        if (server.find("blocks", "forumId", forumId) == null) {
            return result("0");
        }
        server.list("memberships").remove(membership(me, forumId));
        if ("0".equals(r.get("actionType"))) {
            JsonObject m = new JsonObject();
            m.addProperty("forumUserId", me);
            m.addProperty("forumId", forumId);
            server.list("memberships").add(m);
        }
        return result("1");
    }

    private Object publish(StubServer.Request r) {
        String forumId = String.valueOf(r.get("forumId"));
        if (user(r.get("forumUserId")) == null) {
            return result("-2");
        }
        if (blank(r.get("content")) || !"0".equals(forumId) && server.find("blocks", "forumId", forumId) == null) {
            return result("0");
        }
        JsonObject post = new JsonObject();
        post.addProperty("postsId", String.valueOf(801 + server.list("posts").size()));
        post.addProperty("forumId", forumId);
        post.addProperty("forumUserId", r.get("forumUserId"));
        post.addProperty("postContent", r.get("content"));
        for (String key : new String[] {"posId", "other", "locationName", "locationCity"}) {
            post.addProperty(key, r.get(key) == null ? "" : r.get(key));
        }
        post.add("photos", new JsonArray());
        server.list("posts").add(stamp(post, LocalDateTime.now()));
        JsonObject answer = result("1");
        answer.addProperty("postsID", s(post, "postsId"));
        return answer;
    }

    /** One photo of the author's post "orginId", in any file part. */
    private Object upload(StubServer.Request r) {
        JsonObject post = server.find("posts", "postsId", String.valueOf(r.get("orginId")));
        if (post == null || !s(post, "forumUserId").equals(r.get("forumUserId")) || r.files.isEmpty()) {
            return result("0");
        }
        String id = "u" + (photos.size() + 1);
        photos.put(id, r.files.values().iterator().next());
        if (!post.has("photos")) {
            post.add("photos", new JsonArray());
        }
        post.getAsJsonArray("photos").add(id);
        return result("1");
    }

    /** bbs_total_new: posts in my feed by others, bbs_new: replies and praises to my posts by others, since I last loaded the feed. */
    private Object counters(StubServer.Request r) {
        String me = r.get("forumUserId");
        JsonObject user = user(me);
        int seen = user == null || !user.has("seen") ? 0 : user.get("seen").getAsInt();
        Predicate<JsonObject> fresh = o -> user != null && o.get("seq").getAsInt() > seen;
        long total = select("posts", p -> fresh.test(p) && !me.equals(s(p, "forumUserId"))
                && ("0".equals(s(p, "forumId")) || member(me, s(p, "forumId"))), null).size();
        Predicate<JsonObject> onMine = o -> fresh.test(o) && !me.equals(s(o, "replyFromId")) && !me.equals(s(o, "forumUserId"))
                && me.equals(s(server.find("posts", "postsId", s(o, "postsId")), "forumUserId"));
        JsonObject answer = new JsonObject();
        answer.addProperty("bbs_total_new", String.valueOf(total));
        answer.addProperty("bbs_new", String.valueOf(select("replies", onMine, null).size()
                + select("praises", onMine, null).size()));
        return answer;
    }

    private Object token(StubServer.Request r, String token) {
        JsonObject user = user(r.get("forumUserId"));
        if (user == null) {
            return result("-2");
        }
        user.remove("deviceToken");
        if (token != null) {
            user.addProperty("deviceToken", token);
        }
        return result("1");
    }

    /** A post as the app reads it, for the forum user "me" (null or "0" when logged out). */
    private JsonObject post(JsonObject p, String me) {
        JsonObject author = user(s(p, "forumUserId"));
        JsonObject o = new JsonObject();
        for (String key : new String[] {"postsId", "forumId", "forumUserId", "postContent", "locationName", "locationCity"}) {
            o.addProperty(key, s(p, key));
        }
        o.addProperty("username", s(author, "username"));
        o.addProperty("nickName", s(author, "username"));
        o.addProperty("headImage", s(author, "headImage"));
        o.addProperty("postTitle", "");
        o.addProperty("lastUpdateDate", s(p, "time"));
        o.addProperty("lastUpdateDateStr", s(p, "time"));
        o.addProperty("isBest", p.has("isBest") ? s(p, "isBest") : "0");
        o.addProperty("isHot", p.has("isHot") ? s(p, "isHot") : "0");
        o.addProperty("isRecommend", "0");
        o.addProperty("isNewPosts", s(p, "time").startsWith(LocalDate.now().toString()) ? "1" : "0");
        JsonArray images = new JsonArray();
        if (p.has("photos")) {
            for (JsonElement id : p.getAsJsonArray("photos")) {
                JsonObject image = new JsonObject();
                image.addProperty("samllPhoto", PHOTO_URL + id.getAsString());
                image.addProperty("bigPhoto", PHOTO_URL + id.getAsString());
                image.addProperty("size", String.valueOf(photos.get(id.getAsString()).length));
                images.add(image);
            }
        }
        o.addProperty("isContainsAttach", images.size() > 0 ? "1" : "0");
        o.add("images", images);
        JsonArray praisers = new JsonArray();
        for (JsonObject praise : select("praises", x -> s(x, "postsId").equals(s(p, "postsId")),
                Comparator.comparingInt(x -> -x.get("seq").getAsInt()))) {
            JsonObject who = user(s(praise, "forumUserId"));
            JsonObject praiser = new JsonObject();
            praiser.addProperty("personId", s(who, "forumUserId"));
            praiser.addProperty("personName", s(who, "username"));
            praiser.addProperty("personHead", s(who, "headImage"));
            praisers.add(praiser);
        }
        o.addProperty("praiseCount", praisers.size());
        o.addProperty("postsIsPraised", praiseOf(p, me) == null ? "0" : "1");
        o.add("praiseList", praisers);
        o.add("showPraise", with(new JsonObject(), "list", praisers));
        JsonArray applys = new JsonArray();
        replies(p).forEach(a -> applys.add(reply(a)));
        o.addProperty("commentCount", String.valueOf(applys.size()));
        o.addProperty("replyCount", String.valueOf(applys.size()));
        o.add("applys", applys);
        o.add("replyList", applys);
        return o;
    }

    private JsonObject reply(JsonObject a) {
        JsonObject from = user(s(a, "replyFromId"));
        JsonObject quoted = server.find("replies", "applyId", s(a, "quoteApplyId"));
        JsonObject to = quoted == null ? null : user(s(quoted, "replyFromId"));
        JsonObject o = new JsonObject();
        o.addProperty("applyId", s(a, "applyId"));
        o.addProperty("replyFromId", s(from, "forumUserId"));
        o.addProperty("replyFromName", s(from, "username"));
        o.addProperty("replyFromHeadImage", s(from, "headImage"));
        o.addProperty("replyToId", s(to, "forumUserId"));
        o.addProperty("replyToName", s(to, "username"));
        o.addProperty("replyToHeadImage", s(to, "headImage"));
        o.addProperty("applyContent", s(a, "applyContent"));
        o.addProperty("applyTime", s(a, "time").substring(5));
        return o;
    }

    private JsonArray posts(List<JsonObject> posts, String me) {
        JsonArray answer = new JsonArray();
        posts.forEach(p -> answer.add(post(p, me)));
        return answer;
    }

    /** The entries of a list that pass, newest first (or in the list's order) unless another order is given. */
    private List<JsonObject> select(String list, Predicate<JsonObject> test, Comparator<JsonObject> order) {
        List<JsonObject> answer = new ArrayList<>();
        for (JsonElement e : server.list(list)) {
            if (test.test(e.getAsJsonObject())) {
                answer.add(e.getAsJsonObject());
            }
        }
        answer.sort(order != null ? order : Comparator.comparingInt(o -> o.has("seq") ? -o.get("seq").getAsInt() : 0));
        return answer;
    }

    private List<JsonObject> replies(JsonObject post) {
        return select("replies", a -> s(a, "postsId").equals(s(post, "postsId")), Comparator.comparingInt(a -> a.get("seq").getAsInt()));
    }

    private int lastActivity(JsonObject post) {
        return replies(post).stream().mapToInt(a -> a.get("seq").getAsInt()).max().orElse(post.get("seq").getAsInt());
    }

    private int lastReplyBy(JsonObject post, String person) {
        return replies(post).stream().filter(a -> s(a, "replyFromId").equals(person))
                .mapToInt(a -> a.get("seq").getAsInt()).max().orElse(0);
    }

    private JsonObject praiseOf(JsonObject post, String who) {
        List<JsonObject> found = select("praises", x -> s(x, "postsId").equals(s(post, "postsId"))
                && s(x, "forumUserId").equals(who), null);
        return found.isEmpty() ? null : found.get(0);
    }

    private JsonObject user(String forumUserId) {
        return forumUserId == null ? null : server.find("forumUsers", "forumUserId", forumUserId);
    }

    private boolean member(String forumUserId, String forumId) {
        return membership(forumUserId, forumId) != null;
    }

    private JsonObject membership(String forumUserId, String forumId) {
        List<JsonObject> found = select("memberships", m -> s(m, "forumUserId").equals(forumUserId)
                && s(m, "forumId").equals(forumId), null);
        return found.isEmpty() ? null : found.get(0);
    }

    private JsonObject stamp(JsonObject entry, LocalDateTime time) {
        entry.addProperty("time", time.format(TIME));
        entry.addProperty("seq", ++seq);
        return entry;
    }

    private static String s(JsonElement e, String key) {
        JsonElement v = e == null ? null : e.getAsJsonObject().get(key);
        return v == null || v.isJsonNull() ? "" : v.getAsString();
    }

    private static boolean blank(String text) {
        return text == null || text.trim().isEmpty();
    }

    private static JsonObject result(String result) {
        JsonObject answer = new JsonObject();
        answer.addProperty("result", result);
        return answer;
    }

    private static JsonObject with(JsonObject o, String key, JsonElement value) {
        o.add(key, value);
        return o;
    }
}
