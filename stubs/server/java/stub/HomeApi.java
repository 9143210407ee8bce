package stub;

// Stand-in for the app's HTTP server (see README), home part: the ball circle (posts from
// data/app.json, the likes and comments users store while it runs), all channels, news details,
// search over anchors, rooms and matches with hot words from what was searched, and a plain page
// for each H5 path the app opens.

import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;

import stub.Server.Fail;
import stub.Server.Req;

import static stub.AppApi.*;

class HomeApi {
    /** "p<post id>" or "c<comment id>" -> users who like it. */
    static final Map<String, Set<String>> likes = new HashMap<>();
    static final List<JsonObject> comments = new ArrayList<>();
    /** searched word (lower case) -> how often. */
    static final Map<String, Integer> searched = new LinkedHashMap<>();

    static void install(Map<String, Server.Handler> r) {
        r.put("/app/ballNewsList", q -> {
            List<JsonObject> all = items("ballPosts").stream().map(p -> post(p, userOrNone(q))).collect(Collectors.toList());
            return obj("total", all.size(), "list", page(all, Math.max(1, q.i("page", 1)), Math.max(1, q.i("limit", 20))),
                    "banner_list", items("ballPosts").stream().filter(p -> p.has("banner"))
                            .map(p -> obj("img", s(p, "cover"), "bid", p.get("id").getAsInt())).collect(Collectors.toList()),
                    "hot_list", hot());
        });
        r.put("/app/ballNewsListHome", q -> obj("status", items("ballPosts").size(), "hot_list", hot()));
        r.put("/app/ballNewsDetail", q -> post(ballPost(q.i("id", 0)), userOrNone(q)));
        r.put("/app/ballNewsZan", HomeApi::like);
        r.put("/app/ballNewsComment", HomeApi::comment);
        r.put("/app/ballNewsCommentList", q -> {
            String user = userOrNone(q);
            List<JsonObject> all = comments.stream()
                    .filter(c -> c.get("bid").getAsInt() == q.i("id", 0) && c.get("parent").getAsInt() == q.i("comment_id", 0))
                    .map(c -> comment(c, user)).collect(Collectors.toList());
            return obj("total", all.size(), "list", page(all, Math.max(1, q.i("page", 1)), Math.max(1, q.i("limit", 20))));
        });
        r.put("/app/encryptionAllChannle", q -> leagues(q));
        r.put("/app/encryptionNewsContent", q -> items("news").stream().filter(n -> s(n, "id").equals(q.p("id"))).findFirst()
                .orElseThrow(() -> new Fail(404, "no such news")));
        r.put("/app/encryptionHotSearch", q -> {
            Map<String, Integer> count = new LinkedHashMap<>();
            data.getAsJsonArray("hotWords").forEach(w -> count.put(w.getAsString(), 0));
            searched.forEach((w, n) -> count.merge(count.keySet().stream().filter(w::equalsIgnoreCase).findFirst().orElse(w), n, Integer::sum));
            return count.entrySet().stream().sorted(Map.Entry.<String, Integer>comparingByValue().reversed()).limit(10)
                    .map(e -> obj("title", e.getKey())).collect(Collectors.toList());
        });
        r.put("/app/encryptionHostSearch", q -> {
            String w = word(q, "search_title");
            List<JsonObject> hosts = new ArrayList<>();
            anchors(q).forEach(a -> {
                if (s(a.getAsJsonObject(), "nickname").toLowerCase().contains(w)) hosts.add(a.getAsJsonObject());
            });
            return obj("host", hosts, "live", liveList(l -> l.get("live_status").getAsInt() == 1
                    && (s(l, "room_title") + " " + s(l, "nickName")).toLowerCase().contains(w)));
        });
        r.put("/app/encryptionSearchMatch", q -> {
            String w = word(q, "title");
            return matches(q, m -> (s(m, "home_name") + " " + s(m, "away_name") + " " + s(m, "competition_name")).toLowerCase().contains(w));
        });
        r.put("/h5/", HomeApi::h5);
    }

    static void reset() {
        likes.clear();
        comments.clear();
        searched.clear();
    }

    static String userOrNone(Req q) {
        try {
            return key(customer(q));
        } catch (Fail f) {
            return "";
        }
    }

    static JsonObject ballPost(int id) {
        return items("ballPosts").stream().filter(p -> p.get("id").getAsInt() == id).findFirst()
                .orElseThrow(() -> new Fail(404, "no such post"));
    }

    static List<JsonObject> hot() {
        return items("ballPosts").stream().filter(p -> p.has("hot"))
                .map(p -> obj("bid", p.get("id").getAsInt(), "title", s(p, "title"))).collect(Collectors.toList());
    }

    static synchronized JsonObject post(JsonObject p, String user) {
        Set<String> who = likes.getOrDefault("p" + p.get("id").getAsInt(), Set.of());
        JsonObject o = p.deepCopy();
        o.addProperty("time", p.get("hours_ago").getAsInt() + "h");
        o.add("imgs", Server.GSON.toJsonTree(List.of(s(p, "cover"))));
        o.addProperty("likes", who.size());
        o.addProperty("is_zan", who.contains(user) ? 1 : 0);
        o.addProperty("comment_num", comments.stream().filter(c -> c.get("bid").getAsInt() == p.get("id").getAsInt()).count());
        return o;
    }

    static synchronized JsonObject comment(JsonObject c, String user) {
        Set<String> who = likes.getOrDefault("c" + c.get("comment_id").getAsInt(), Set.of());
        JsonObject o = c.deepCopy();
        o.addProperty("zan", who.size());
        o.addProperty("is_zan", who.contains(user) ? 1 : 0);
        o.addProperty("comment_num", comments.stream().filter(x -> x.get("parent").getAsInt() == c.get("comment_id").getAsInt()).count());
        return o;
    }

    /** type 1 likes a post, 2 a comment; zan_type 1 likes, 0 takes the like back. */
    static synchronized Object like(Req q) {
        String user = key(customer(q));
        int id = q.i("id", 0);
        if (q.i("type", 0) == 1) ballPost(id);
        else if (comments.stream().noneMatch(c -> c.get("comment_id").getAsInt() == id)) throw new Fail(404, "no such comment");
        Set<String> who = likes.computeIfAbsent((q.i("type", 0) == 1 ? "p" : "c") + id, k -> new LinkedHashSet<>());
        boolean changed = q.i("zan_type", 0) == 1 ? who.add(user) : who.remove(user);
        return obj("msg", changed ? "" : "no change", "likes", who.size());
    }

    static synchronized Object comment(Req q) {
        JsonObject c = customer(q);
        if (q.p("content").isBlank()) throw new Fail(400, "content is empty");
        ballPost(q.i("id", 0));
        long now = System.currentTimeMillis() / 1000;
        JsonObject o = obj("comment_id", comments.size() + 1, "bid", q.i("id", 0), "parent", q.i("comment_id", 0),
                "head", s(c, "portrait"), "name", s(c, "username"), "content", q.p("content"), "create_time", now,
                "update_time", now, "time", "just now");
        comments.add(0, o);
        return obj("comment_id", o.get("comment_id").getAsInt());
    }

    /** The searched word, counted for the hot words; an empty one is refused. */
    static synchronized String word(Req q, String param) {
        String w = q.p(param).trim().toLowerCase();
        if (w.isEmpty()) throw new Fail(400, param + " is empty");
        searched.merge(w, 1, Integer::sum);
        return w;
    }

    /** A plain page for an H5 path: the page routes by the part after "#", which only the page itself sees. */
    static Object h5(Req q) {
        StringBuilder b = new StringBuilder("<html><body><h3 id=\"path\">").append(q.path).append("</h3><ul>");
        q.params.forEach((k, v) -> b.append("<li>").append(k).append(" = ").append(String.join(",", v)).append("</li>"));
        b.append("</ul><p id=\"route\"></p><script>document.getElementById('route').textContent = ")
                .append("decodeURIComponent(location.hash)</script></body></html>");
        return new Server.Bytes("text/html; charset=utf-8", b.toString().getBytes(java.nio.charset.StandardCharsets.UTF_8));
    }
}
