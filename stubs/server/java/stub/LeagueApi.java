package stub;

// Stand-in for the app's HTTP server (see README), league data part: a football league's standings
// computed from the finished matches of data/app.json (3 points a win, 1 a draw; ties broken by goal
// difference, then goals), and teams looked up by id.

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import stub.Server.Fail;

import static stub.AppApi.*;

class LeagueApi {
    static void install(Map<String, Server.Handler> r) {
        r.put("/app/encryptionGetSeaonTableDetail", q -> {
            if (q.i("type_id", 1) != 1) throw new Fail(404, "only football standings are kept");
            return obj("tables", List.of(obj("group", 0, "rows", table(q.p("competition_id")))), "promotions", List.of());
        });
        r.put("/app/encryptionTeam", q -> {
            JsonArray out = new JsonArray();
            JsonObject teams = data.getAsJsonObject("teams");
            for (String id : q.p("team_id").split(",")) {
                if (!teams.has(id)) continue;
                JsonObject t = teams.getAsJsonObject(id);
                out.add(obj("id", id, "teamId", id, "type", q.i("type_id", 1), "logo", s(t, "logo"), "nameZh", s(t, "name")));
            }
            return out;
        });
    }

    /** [team, played, won, draw, loss, goals, against, points] rows of a league, best first. */
    static List<JsonObject> table(String league) {
        Map<String, int[]> rows = new LinkedHashMap<>();
        for (JsonObject m : items("matches")) {
            if (!s(m, "league").equals(league) || m.get("type").getAsInt() != 1) continue;
            int[] home = rows.computeIfAbsent(s(m, "home"), k -> new int[7]), away = rows.computeIfAbsent(s(m, "away"), k -> new int[7]);
            if (clock(m)[0] != done(m)) continue;
            int h = 0, a = 0;
            for (JsonElement g : m.has("goals") ? m.getAsJsonArray("goals") : new JsonArray()) {
                if (g.getAsJsonArray().get(1).getAsInt() == 1) h++; else a++;
            }
            add(home, h, a);
            add(away, a, h);
        }
        List<Map.Entry<String, int[]>> sorted = new ArrayList<>(rows.entrySet());
        sorted.sort(Comparator.<Map.Entry<String, int[]>>comparingInt(e -> -e.getValue()[6])
                .thenComparingInt(e -> -(e.getValue()[4] - e.getValue()[5])).thenComparingInt(e -> -e.getValue()[4]));
        List<JsonObject> out = new ArrayList<>();
        for (Map.Entry<String, int[]> e : sorted) {
            int[] v = e.getValue();
            out.add(obj("teamId", e.getKey(), "position", out.size() + 1, "total", v[0], "won", v[1], "draw", v[2],
                    "loss", v[3], "goals", v[4], "goalsAgainst", v[5], "points", v[6]));
        }
        return out;
    }

    static void add(int[] row, int goals, int against) {
        row[0]++;
        row[goals > against ? 1 : goals == against ? 2 : 3]++;
        row[4] += goals;
        row[5] += against;
        row[6] += goals > against ? 3 : goals == against ? 1 : 0;
    }
}
