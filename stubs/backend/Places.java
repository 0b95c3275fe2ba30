/*
 * Part of the mall backend replacement (see MallServer).
 */
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * AMap's place search as its v3 web service answers it, from data/pois.json: around a location
 * (within radius metres, nearest first) or by keyword in a city; both narrowed by types (a
 * place matches a type named at any level of its own, e.g. "学校" or "科教文化服务") and keywords,
 * paged by offset and page.
 */
class Places {

    /**
     * No key parameter is read or checked in this stub, whereas AMap's web service refuses a
     * request that lacks a valid key.
     */
    static Object search(boolean around, Map<String, String> p) throws IOException {
        JsonArray all = JsonParser.parseString(new String(Files.readAllBytes(MallServer.data.resolve("pois.json")),
                StandardCharsets.UTF_8)).getAsJsonArray();
        double[] centre = MallServer.lngLat(p.get("location"));
        double radius = Double.parseDouble(p.getOrDefault("radius", "3000"));
        String types = p.getOrDefault("types", "");
        String keywords = p.getOrDefault("keywords", "");
        String city = p.getOrDefault("city", "");
        List<JsonObject> found = new ArrayList<>();
        for (JsonElement element : all) {
            JsonObject poi = element.getAsJsonObject().deepCopy();
            String type = poi.get("type").getAsString();
            if (!types.isEmpty() && !matches(types, type)) continue;
            if (!keywords.isEmpty() && !(poi.get("name").getAsString() + poi.get("address").getAsString()).contains(keywords)) continue;
            if (!around && !city.isEmpty() && !city.equals(poi.get("citycode").getAsString())
                    && !city.equals(poi.get("cityname").getAsString())) continue;
            if (centre != null) {
                double[] at = MallServer.lngLat(poi.get("location").getAsString());
                long metres = Math.round(MallServer.km(centre[1], centre[0], at[1], at[0]) * 1000);
                if (around && metres > radius) continue;
                poi.addProperty("distance", String.valueOf(metres));
            }
            found.add(poi);
        }
        if (centre != null) {
            found.sort((a, b) -> Long.compare(Long.parseLong(a.get("distance").getAsString()),
                    Long.parseLong(b.get("distance").getAsString())));
        }
        int offset = Integer.parseInt(p.getOrDefault("offset", "20"));
        int page = Math.max(1, Integer.parseInt(p.getOrDefault("page", "1")));
        JsonArray pois = new JsonArray();
        for (int i = (page - 1) * offset; i < Math.min(found.size(), page * offset); i++) pois.add(found.get(i));
        JsonObject answer = new JsonObject();
        answer.addProperty("status", "1");
        answer.addProperty("count", String.valueOf(found.size()));
        answer.addProperty("info", "OK");
        answer.addProperty("infocode", "10000");
        // The suggestion lists stay empty in this stub even when nothing matches, unlike AMap's
        // service, which can suggest keywords or cities when a keyword search finds nothing in the
        // given city.
        JsonObject suggestion = new JsonObject();
        suggestion.add("keywords", new JsonArray());
        suggestion.add("cities", new JsonArray());
        answer.add("suggestion", suggestion);
        answer.add("pois", pois);
        return answer;
    }

    static boolean matches(String types, String type) {
        for (String wanted : types.split("[;|]")) {
            for (String level : type.split(";")) {
                if (!wanted.isEmpty() && wanted.equals(level)) return true;
            }
        }
        return false;
    }
}
