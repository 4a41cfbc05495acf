// Stub server (host only): the VOD REST server of the app (/types, /vods, /vods-season, /vods/{id}, /vod-links/{id}),
// computed from stubs/data/vod.json.
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/** Lists filter and page like the real server: name (search), vod_type, vod_language, media_type, sid, order, page, per-page. */
final class VodApi {
    static final int DEFAULT_PER_PAGE = 20;
    static final int MAX_PER_PAGE = 100;
    private static final String[] COPIED = {"vod_id", "vod_cid", "sid", "vod_multiple", "vod_name", "vod_ename", "vod_type",
            "vod_language", "vod_year", "vod_area", "vod_director", "vod_actor", "vod_content", "tmdb_id", "vod_tmdb_rating",
            "vod_addtime", "vod_filmtime", "vod_series", "vod_season"};

    /** Status and JSON body; a null body is sent empty (the app's clients treat that as a failure). */
    static final class Result {
        final int status;
        final JsonElement body;

        Result(int status, JsonElement body) {
            this.status = status;
            this.body = body;
        }
    }

    private VodApi() {
    }

    static boolean handles(String path) {
        return path.equals("/types") || path.equals("/vods") || path.equals("/vods-season")
                || path.startsWith("/vods/") || path.startsWith("/vod-links/");
    }

    static Result answer(String path, Map<String, String> q) {
        if (path.equals("/types")) {
            return ok(StubData.withBase(StubServer.data.vod.get("types")));
        }
        if (path.startsWith("/vods/")) {
            JsonObject vod = vodById(path.substring("/vods/".length()));
            if (vod == null) {
                return new Result(404, null);
            }
            JsonObject item = item(vod, false);
            item.add("groupLinks", groupLinks(List.of(vod)));
            JsonObject links = new JsonObject();
            links.add("self", href(StubServer.base + "/vods/" + id(vod) + "?expand=groupLinks"));
            links.add("groupLinks", href(StubServer.base + "/vods/" + id(vod) + "?expand=groupLinks"));
            links.add("recommend", href(recommendUrl(vod)));
            item.add("_links", links);
            return ok(item);
        }
        if (path.startsWith("/vod-links/")) {
            return playLink(path.substring("/vod-links/".length()), q.get("access-token"));
        }
        int cid = (int) PostApi.longOf(q.getOrDefault("cid", ""));
        if (!knownCid(cid)) {
            return new Result(404, null);
        }
        List<JsonObject> found = new ArrayList<>();
        for (JsonElement e : StubServer.data.vod.getAsJsonArray("vods")) {
            JsonObject v = e.getAsJsonObject();
            if (v.get("vod_cid").getAsInt() == cid && matches(v, q)) {
                found.add(v);
            }
        }
        found.sort(order(q.getOrDefault("order", "time")));
        boolean seasons = path.equals("/vods-season");
        List<List<JsonObject>> entries = new ArrayList<>();
        if (seasons) {
            // one entry per series (sid); a film (sid 0) stands alone
            Map<String, List<JsonObject>> bySeries = new LinkedHashMap<>();
            for (JsonObject v : found) {
                int sid = v.get("sid").getAsInt();
                bySeries.computeIfAbsent(sid == 0 ? "v" + id(v) : "s" + sid, k -> new ArrayList<>()).add(v);
            }
            for (List<JsonObject> series : bySeries.values()) {
                series.sort(Comparator.comparingInt(v -> v.has("vod_season") ? v.get("vod_season").getAsInt() : 0));
                entries.add(series);
            }
        } else {
            for (JsonObject v : found) {
                entries.add(List.of(v));
            }
        }
        int perPage = (int) PostApi.longOf(q.getOrDefault("per-page", q.getOrDefault("per_page", "")));
        perPage = perPage <= 0 ? DEFAULT_PER_PAGE : Math.min(perPage, MAX_PER_PAGE);
        int page = Math.max(1, (int) PostApi.longOf(q.getOrDefault("page", "1")));
        int total = entries.size();
        JsonArray items = new JsonArray();
        boolean expand = seasons || "groupLinks".equals(q.get("expand"));
        for (int i = (page - 1) * perPage; i < Math.min(total, page * perPage); i++) {
            List<JsonObject> entry = entries.get(i);
            JsonObject item = item(entry.get(0), seasons);
            if (expand) {
                item.add("groupLinks", groupLinks(entry));
            }
            items.add(item);
        }
        JsonObject meta = new JsonObject();
        meta.addProperty("totalCount", total);
        meta.addProperty("pageCount", (total + perPage - 1) / perPage);
        meta.addProperty("currentPage", page);
        meta.addProperty("perPage", perPage);
        JsonObject links = new JsonObject();
        links.add("self", href(StubServer.base + path + "?" + query(q)));
        JsonObject out = new JsonObject();
        out.add("items", items);
        out.add("_links", links);
        out.add("_meta", meta);
        return ok(out);
    }

    /**
     * Rows of the home pages (getRecommendPage): row 0 is the banner (type_id 1), then one VOD row (type_id 2) per
     * type list ("Home") or per genre of the list named by category ("Movies", "Series"); "Live" has one row (type_id 3),
     * the app fills it from the channel list. An empty category gets the tab list: one row per page, Home, the type
     * lists, Live. An unknown category gets no rows.
     */
    static JsonArray recommendRows(String category) {
        JsonArray rows = new JsonArray();
        JsonArray types = StubServer.data.vod.getAsJsonArray("types");
        if (category.isEmpty()) {
            rows.add(row(0, "Home", 0, new ArrayList<>()));
            for (JsonElement te : types) {
                rows.add(row(te.getAsJsonObject().get("list_id").getAsInt(), te.getAsJsonObject().get("list_name").getAsString(), 0, new ArrayList<>()));
            }
            rows.add(row(0, "Live", 0, new ArrayList<>()));
            return rows;
        }
        if (category.equals("Live")) {
            rows.add(row(0, "Live", 3, new ArrayList<>()));
            return rows;
        }
        List<JsonObject> banner = new ArrayList<>();
        List<JsonObject> genreRows = new ArrayList<>();
        for (JsonElement te : types) {
            JsonObject type = te.getAsJsonObject();
            int cid = type.get("list_id").getAsInt();
            String name = type.get("list_name").getAsString();
            if (category.equals("Home")) {
                List<JsonObject> latest = latest(cid, "");
                banner.addAll(latest.subList(0, Math.min(3, latest.size())));
                genreRows.add(row(cid, name, 2, latest));
            } else if (category.equals(name)) {
                List<JsonObject> latest = latest(cid, "");
                banner.addAll(latest.subList(0, Math.min(5, latest.size())));
                for (JsonElement c : type.getAsJsonArray("condition")) {
                    if (c.getAsJsonObject().get("field").getAsString().equals("type")) {
                        for (JsonElement g : c.getAsJsonObject().getAsJsonArray("items")) {
                            String genre = g.getAsJsonObject().get("name").getAsString();
                            genreRows.add(row(cid, genre, 2, latest(cid, genre)));
                        }
                    }
                }
            }
        }
        if (banner.isEmpty()) {
            return rows;
        }
        rows.add(row(0, category, 1, banner));
        for (JsonObject r : genreRows) {
            rows.add(r);
        }
        return rows;
    }

    private static List<JsonObject> latest(int cid, String genre) {
        Map<String, String> q = new LinkedHashMap<>();
        q.put("vod_type", genre);
        List<JsonObject> found = new ArrayList<>();
        for (JsonElement e : StubServer.data.vod.getAsJsonArray("vods")) {
            JsonObject v = e.getAsJsonObject();
            if (v.get("vod_cid").getAsInt() == cid && matches(v, q)) {
                found.add(v);
            }
        }
        found.sort(order("time"));
        return found.subList(0, Math.min(10, found.size()));
    }

    private static JsonObject row(int id, String name, int typeId, List<JsonObject> vods) {
        JsonArray items = new JsonArray();
        for (JsonObject v : vods) {
            JsonObject item = item(v, false);
            item.add("id", v.get("vod_id"));
            item.add("name", v.get("vod_name"));
            item.add("image", item.get("vod_pic_slide"));
            item.addProperty("type", "vod");
            item.add("url", item.getAsJsonObject("_links").getAsJsonArray("self").get(0));
            items.add(item);
        }
        JsonObject row = new JsonObject();
        row.addProperty("id", id);
        row.addProperty("name", name);
        row.addProperty("key", name.toLowerCase(Locale.ROOT));
        row.addProperty("description", name);
        row.addProperty("image", "");
        row.addProperty("type_id", typeId);
        row.add("items", items);
        return row;
    }

    /** Play address of one episode: needs a token the account check issued to a paid account. */
    private static Result playLink(String linkId, String token) {
        JsonObject episode = null;
        for (JsonElement v : StubServer.data.vod.getAsJsonArray("vods")) {
            for (JsonElement g : v.getAsJsonObject().getAsJsonArray("groups")) {
                for (JsonElement e : g.getAsJsonObject().getAsJsonArray("episodes")) {
                    if (e.getAsJsonObject().get("id").getAsString().equals(linkId)) {
                        episode = e.getAsJsonObject();
                    }
                }
            }
        }
        if (episode == null) {
            return new Result(404, null);
        }
        if (StubServer.checkToken(token, null) != null) {
            return new Result(401, null);
        }
        JsonObject url = new JsonObject();
        url.addProperty("url", StubServer.base + "/vod/" + StubServer.tokenUid(token) + "/" + token.substring(0, 8) + "/"
                + episode.get("file").getAsString());
        return ok(url);
    }

    private static boolean matches(JsonObject v, Map<String, String> q) {
        String name = q.getOrDefault("name", "").trim().toLowerCase(Locale.ROOT);
        if (!name.isEmpty()) {
            String all = (v.get("vod_name").getAsString() + "\n" + v.get("vod_ename").getAsString()).toLowerCase(Locale.ROOT);
            if (!all.contains(name)) {
                return false;
            }
        }
        String type = q.getOrDefault("vod_type", "").trim();
        if (!type.isEmpty()) {
            boolean hit = false;
            for (String t : v.get("vod_type").getAsString().split(",")) {
                hit |= t.trim().equalsIgnoreCase(type);
            }
            if (!hit) {
                return false;
            }
        }
        String language = q.getOrDefault("vod_language", "").trim();
        if (!language.isEmpty() && !v.get("vod_language").getAsString().equalsIgnoreCase(language)) {
            return false;
        }
        String media = q.getOrDefault("media_type", "");
        if (media.equals("movie") && !v.get("vod_multiple").getAsString().equals("0")
                || media.equals("series") && !v.get("vod_multiple").getAsString().equals("1")) {
            return false;
        }
        String sid = q.getOrDefault("sid", "");
        return sid.isEmpty() || v.get("sid").getAsString().equals(sid);
    }

    private static Comparator<JsonObject> order(String order) {
        if (order.equals("name")) {
            return Comparator.comparing(v -> v.get("vod_name").getAsString());
        }
        if (order.equals("year")) {
            return Comparator.comparingInt((JsonObject v) -> v.get("vod_year").getAsInt()).reversed();
        }
        return Comparator.comparingLong((JsonObject v) -> v.get("vod_addtime").getAsLong()).reversed();
    }

    /** A list or detail item; for a series entry of /vods-season the name is the series name. */
    private static JsonObject item(JsonObject v, boolean seriesEntry) {
        JsonObject item = new JsonObject();
        for (String key : COPIED) {
            if (v.has(key)) {
                item.add(key, v.get(key));
            }
        }
        if (seriesEntry && v.has("vod_series")) {
            item.add("vod_name", v.get("vod_series"));
        }
        String pic = StubServer.base + "/img/vod-" + id(v);
        item.addProperty("vod_pic", pic + ".jpg");
        item.addProperty("vod_pic_slide", pic + "-slide.jpg");
        item.addProperty("vod_logo", pic + "-logo.png");
        item.addProperty("vod_tmdb_rating_5based", String.format(Locale.ROOT, "%.1f", v.get("vod_tmdb_rating").getAsDouble() / 2));
        int episodes = 0;
        for (JsonElement g : v.getAsJsonArray("groups")) {
            episodes += g.getAsJsonObject().getAsJsonArray("episodes").size();
        }
        item.addProperty("vod_total", episodes);
        item.addProperty("vod_ispay", 0);
        item.addProperty("vod_price", 0);
        item.addProperty("vod_trysee", 0);
        item.addProperty("vod_gold", "0");
        item.addProperty("vod_length", "");
        item.addProperty("vod_url", "");
        String self = StubServer.base + "/vods/" + id(v) + "?expand=groupLinks";
        JsonObject links = new JsonObject();
        links.add("self", list(self));
        links.add("episodes", list(self));
        links.add("recommend", list(recommendUrl(v)));
        links.add("season_url", list(StubServer.base + "/vods-season?cid=" + v.get("vod_cid").getAsInt() + "&sid=" + v.get("sid").getAsInt()));
        links.add("series", list(StubServer.base + "/vods?cid=" + v.get("vod_cid").getAsInt() + "&sid=" + v.get("sid").getAsInt()));
        links.add("groupLinks", href(self));
        item.add("_links", links);
        return item;
    }

    /** Link groups (seasons) with their episodes; each episode's self href is its play link, the token goes last. */
    private static JsonObject groupLinks(List<JsonObject> vods) {
        JsonArray groups = new JsonArray();
        for (JsonObject v : vods) {
            int sort = 0;
            for (JsonElement ge : v.getAsJsonArray("groups")) {
                JsonObject g = ge.getAsJsonObject();
                JsonArray episodes = new JsonArray();
                for (JsonElement ee : g.getAsJsonArray("episodes")) {
                    JsonObject e = ee.getAsJsonObject();
                    JsonObject out = new JsonObject();
                    out.add("id", e.get("id"));
                    out.add("episode", e.get("episode"));
                    out.add("title", e.get("title"));
                    out.add("plot", e.get("plot"));
                    out.addProperty("pic", StubServer.base + "/img/ep-" + e.get("id").getAsString() + ".jpg");
                    JsonObject links = new JsonObject();
                    links.add("self", href(StubServer.base + "/vod-links/" + e.get("id").getAsString() + "?access-token="));
                    out.add("_links", links);
                    episodes.add(out);
                }
                JsonObject group = new JsonObject();
                group.addProperty("id", id(v) * 100 + sort);
                group.addProperty("vod_id", id(v));
                group.addProperty("sort", sort++);
                group.add("group_name", g.get("group_name"));
                group.addProperty("total", episodes.size());
                group.add("items", episodes);
                groups.add(group);
            }
        }
        JsonObject out = new JsonObject();
        out.addProperty("total", groups.size());
        out.add("items", groups);
        return out;
    }

    private static JsonObject vodById(String id) {
        for (JsonElement e : StubServer.data.vod.getAsJsonArray("vods")) {
            if (e.getAsJsonObject().get("vod_id").getAsString().equals(id)) {
                return e.getAsJsonObject();
            }
        }
        return null;
    }

    private static boolean knownCid(int cid) {
        for (JsonElement t : StubServer.data.vod.getAsJsonArray("types")) {
            if (t.getAsJsonObject().get("list_id").getAsInt() == cid) {
                return true;
            }
        }
        return false;
    }

    private static String recommendUrl(JsonObject v) {
        String type = v.get("vod_type").getAsString().split(",")[0];
        return StubServer.base + "/vods?cid=" + v.get("vod_cid").getAsInt() + "&vod_type="
                + URLEncoder.encode(type, StandardCharsets.UTF_8) + "&per-page=30&page=1&order=time";
    }

    private static int id(JsonObject v) {
        return v.get("vod_id").getAsInt();
    }

    private static Result ok(JsonElement data) {
        JsonObject out = new JsonObject();
        out.addProperty("code", 0);
        out.addProperty("msg", "success");
        out.add("data", data);
        return new Result(200, out);
    }

    private static JsonObject href(String url) {
        JsonObject o = new JsonObject();
        o.addProperty("href", url);
        return o;
    }

    private static JsonArray list(String url) {
        JsonArray a = new JsonArray();
        a.add(url);
        return a;
    }

    private static String query(Map<String, String> q) {
        StringBuilder sb = new StringBuilder();
        for (Map.Entry<String, String> e : q.entrySet()) {
            sb.append(sb.length() == 0 ? "" : "&").append(URLEncoder.encode(e.getKey(), StandardCharsets.UTF_8))
                    .append('=').append(URLEncoder.encode(e.getValue(), StandardCharsets.UTF_8));
        }
        return sb.toString();
    }
}
