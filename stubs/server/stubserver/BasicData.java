// Part of the stand-in server: the data versions and the city and job-function trees
// (getJoborCitySort.do, handle 3, 2 and 1). Tree ids: a root's selfId is its place times 100,
// a child's is its parent's plus its place.
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.Map;

class BasicData {

    static void install(StubServer server) {
        server.on("/getJoborCitySort.do", r -> {
            JsonObject answer = new JsonObject();
            answer.addProperty("code", "0");
            switch (r.get("handle")) {
                case "3":
                    answer.add("data", server.data.getAsJsonObject("versions"));
                    break;
                case "2":
                    answer.add("data", tree(server.data.getAsJsonObject("regions"), ""));
                    break;
                case "1":
                    answer.add("data", tree(server.data.getAsJsonObject("jobFunctions"), "buildjob"));
                    break;
                default:
                    answer.addProperty("code", "1");
            }
            return answer;
        });
    }

    static JsonArray tree(JsonObject roots, String expand) {
        JsonArray rows = new JsonArray();
        int place = 0;
        for (Map.Entry<String, JsonElement> root : roots.entrySet()) {
            String rootId = String.valueOf(++place * 100);
            rows.add(row(rootId, "", root.getKey(), expand, 1));
            int child = 0;
            for (JsonElement name : root.getValue().getAsJsonArray()) {
                rows.add(row(String.valueOf(place * 100 + ++child), rootId, name.getAsString(), expand, 2));
            }
        }
        return rows;
    }

    private static JsonObject row(String selfId, String parentId, String name, String expand, int level) {
        JsonObject row = new JsonObject();
        row.addProperty("selfId", selfId);
        row.addProperty("parentId", parentId);
        row.addProperty("selfName", name);
        row.addProperty("expand", expand);
        row.addProperty("level", level);
        return row;
    }
}
