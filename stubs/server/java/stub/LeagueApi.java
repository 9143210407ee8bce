package stub;

// Stand-in for the app's HTTP server (see README), league data part: a football league's standings
// computed from the finished matches of data/app.json (3 points a win, 1 a draw; ties broken by goal
// difference, then goals), its team and player statistics counted from those matches' goals, cards and
// shots, teams looked up by id with their profile, squad (its scorers) and matches, and players (the scorers) by name;
// the areas and countries that hold leagues of a sport, and a league's season as one stage played in rounds (a
// round is a day on which the league plays).

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import stub.Server.Fail;

import static stub.AppApi.*;

class LeagueApi {
    static void install(Map<String, Server.Handler> r) {
        r.put("/app/encryptionAddress", q -> {
            JsonArray out = new JsonArray();
            for (JsonObject a : items("areas")) {
                if (!leaguesOf(q, l -> s(l, "area").equals(s(a, "id"))).isEmpty()) out.add(obj("id", s(a, "id"), "nameZh", s(a, "name"), "nameEn", s(a, "name")));
            }
            return out;
        });
        r.put("/app/encryptionAddressCountry", q -> {
            JsonArray out = new JsonArray();
            for (JsonObject c : items("countries")) {
                if (s(c, "area").equals(q.p("category_id")) && !leaguesOf(q, l -> s(l, "country").equals(s(c, "id"))).isEmpty()) {
                    out.add(obj("id", s(c, "id"), "logo", s(c, "logo"), "nameZh", s(c, "name")));
                }
            }
            return out;
        });
        r.put("/app/encryptionAddressComList", q -> {
            Set<String> ids = new HashSet<>();
            leaguesOf(q, l -> s(l, "area").equals(q.p("category_id")) && (q.p("country_id").isEmpty() || s(l, "country").equals(q.p("country_id"))))
                    .forEach(l -> ids.add(s(l, "id")));
            JsonArray out = new JsonArray();
            AppApi.leagues(q).forEach(l -> { if (ids.contains(s(l.getAsJsonObject(), "id"))) out.add(l); });
            return out;
        });
        r.put("/app/encryptionStage", q -> {
            List<Integer> days = rounds(q.p("com_id"));
            return days.isEmpty() ? List.of() : List.of(obj("id", 1, "nameZh", s(league(q.p("com_id")), "name"), "roundCount", days.size(), "order", 1));
        });
        r.put("/app/encryptionSeasonMatch", q -> {
            List<Integer> days = rounds(q.p("com_id"));
            return matches(q, m -> s(m, "competition_id").equals(q.p("com_id")) && q.p("stage_id").equals("1")
                    && String.valueOf(days.indexOf(m.get("day").getAsInt()) + 1).equals(q.p("round")));
        });
        r.put("/app/encryptionGetSeaonTableDetail", q -> {
            if (q.i("type_id", 1) != 1) throw new Fail(404, "only football standings are kept");
            return obj("tables", List.of(obj("group", 0, "rows", table(q.p("competition_id")))), "promotions", List.of());
        });
        r.put("/app/encryptionSeasonStatDetail", q -> {
            if (q.i("type_id", 1) != 1) throw new Fail(404, "only football statistics are kept");
            return stats(q.p("competition_id"));
        });
        r.put("/app/encryptionTeamDetail", q -> {
            JsonObject t = data.getAsJsonObject("teams").getAsJsonObject(q.p("team_id"));
            if (t == null) throw new Fail(404, "no team " + q.p("team_id"));
            return obj("logo", s(t, "logo"), "nameZh", s(t, "name"), "nameEn", s(t, "name"));
        });
        r.put("/app/encryptionTeamMatch", q -> matches(q, m -> s(m, "home_team_id").equals(q.p("team_id"))
                || s(m, "away_team_id").equals(q.p("team_id"))));
        r.put("/app/encryptionTeamPlayer", q -> {   // a team's squad: the players who scored for it
            JsonArray squad = new JsonArray();
            Set<String> seen = new HashSet<>();
            for (JsonObject m : items("matches")) {
                for (JsonElement e : m.has("goals") ? m.getAsJsonArray("goals") : new JsonArray()) {
                    JsonArray g = e.getAsJsonArray();
                    String name = g.get(2).getAsString();
                    if (s(m, g.get(1).getAsInt() == 1 ? "home" : "away").equals(q.p("team_id")) && seen.add(name)) squad.add(obj("id", name, "name", name));
                }
            }
            return obj("player", squad);
        });
        r.put("/app/encryptionPlayerDetail", q -> {   // the players are the scorers of the matches, by name
            for (JsonObject m : items("matches")) {
                for (JsonElement g : m.has("goals") ? m.getAsJsonArray("goals") : new JsonArray()) {
                    if (g.getAsJsonArray().get(2).getAsString().equals(q.p("play_id"))) return obj("id", q.p("play_id"), "name_zh", q.p("play_id"));
                }
            }
            throw new Fail(404, "no player " + q.p("play_id"));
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

    /** The leagues of a sport (type_id, 0 for all) that [keep] takes. */
    static List<JsonObject> leaguesOf(Server.Req q, java.util.function.Predicate<JsonObject> keep) {
        return items("leagues").stream().filter(l -> (q.i("type_id", 0) == 0 || l.get("type").getAsInt() == q.i("type_id", 0)) && keep.test(l))
                .collect(java.util.stream.Collectors.toList());
    }

    /** The days on which a league plays, in order: day n is round n + 1. */
    static List<Integer> rounds(String league) {
        return items("matches").stream().filter(m -> s(m, "league").equals(league)).map(m -> m.get("day").getAsInt())
                .distinct().sorted().collect(java.util.stream.Collectors.toList());
    }

    /** [team, played, won, draw, loss, goals, against, points] rows of a league, best first. */
    static List<JsonObject> table(String league) {
        return table(league, 0);
    }

    /** The standings counted from all games (side 0), or from the home (1) or the away games (2) alone. */
    static List<JsonObject> table(String league, int side) {
        Map<String, int[]> rows = new LinkedHashMap<>();
        for (JsonObject m : items("matches")) {
            if (!s(m, "league").equals(league) || m.get("type").getAsInt() != 1) continue;
            int[] home = side == 2 ? null : rows.computeIfAbsent(s(m, "home"), k -> new int[7]);
            int[] away = side == 1 ? null : rows.computeIfAbsent(s(m, "away"), k -> new int[7]);
            if (clock(m)[0] != done(m)) continue;
            int h = 0, a = 0;
            for (JsonElement g : m.has("goals") ? m.getAsJsonArray("goals") : new JsonArray()) {
                if (g.getAsJsonArray().get(1).getAsInt() == 1) h++; else a++;
            }
            if (home != null) add(home, h, a);
            if (away != null) add(away, a, h);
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

    /** Per team and per scorer of a league's finished matches: matches, goals, goals against, cards, shots on target. */
    static JsonObject stats(String league) {
        Map<String, JsonObject> teams = new LinkedHashMap<>(), players = new LinkedHashMap<>();
        for (JsonObject m : items("matches")) {
            if (!s(m, "league").equals(league) || m.get("type").getAsInt() != 1 || clock(m)[0] != done(m)) continue;
            String[] side = {s(m, "home"), s(m, "away")};
            for (int i = 0; i < 2; i++) {
                JsonObject t = teams.computeIfAbsent(side[i], LeagueApi::teamStat);
                bump(t, "matches", 1);
                bump(t, "shots_on_target", stat(m, "21", i + 1, 90));
            }
            for (JsonElement e : m.has("goals") ? m.getAsJsonArray("goals") : new JsonArray()) {
                JsonArray g = e.getAsJsonArray();
                int s = g.get(1).getAsInt();
                bump(teams.get(side[s - 1]), "goals", 1);
                bump(teams.get(side[2 - s]), "goals_against", 1);
                JsonObject p = players.computeIfAbsent(g.get(2).getAsString(), name -> {
                    JsonObject o = teamStat(side[s - 1]);
                    o.add("player", obj("id", name, "name_zh", name, "name_en", name));
                    return o;
                });
                bump(p, "goals", 1);
            }
            for (JsonElement e : m.has("cards") ? m.getAsJsonArray("cards") : new JsonArray()) {
                JsonArray c = e.getAsJsonArray();
                bump(teams.get(side[c.get(1).getAsInt() - 1]), c.get(2).getAsInt() == 3 ? "yellow_cards" : "red_cards", 1);
            }
        }
        players.values().forEach(p -> {
            String team = p.getAsJsonObject("team").get("id").getAsString();
            p.addProperty("matches", teams.get(team).get("matches").getAsInt());
            p.addProperty("minutes_played", teams.get(team).get("matches").getAsInt() * 90);
        });
        return obj("id", league, "competition_id", league, "players_stats", players.values(), "teams_stats", teams.values(),
                "updated_at", System.currentTimeMillis() / 1000);
    }

    static JsonObject teamStat(String id) {
        JsonObject t = data.getAsJsonObject("teams").getAsJsonObject(id);
        return obj("team", obj("id", id, "teamId", id, "logo", s(t, "logo"), "nameZh", s(t, "name")), "matches", 0);
    }

    static void bump(JsonObject o, String key, int by) {
        o.addProperty(key, (o.has(key) ? o.get(key).getAsInt() : 0) + by);
    }
}
