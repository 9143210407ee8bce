package stub;

// Stand-in for the app's HTTP server (see README), league data part: a football league's standings
// computed from the finished matches of data/app.json (3 points a win, 1 a draw; ties broken by goal
// difference, then goals), its team and player statistics counted from those matches' goals, cards and
// shots; a basketball league's standings (share of games won) and its player and team statistics added up from
// the box scores of data/match.json; teams looked up by id with their profile, squad (its scorers) and matches (all,
// or a cup's or a league's alone),
// players (the scorers) by name and players by id (the line-ups' and box scores');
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
            if (q.i("type_id", 1) == 2) return basketballTable(q.p("competition_id"));
            if (q.i("type_id", 1) != 1) throw new Fail(404, "only football and basketball standings are kept");
            return obj("tables", List.of(obj("group", 0, "rows", table(q.p("competition_id")))), "promotions", List.of());
        });
        r.put("/app/encryptionSeasonStatDetail", q -> {
            if (q.i("type_id", 1) == 2) return basketballStats(q.p("competition_id"));
            if (q.i("type_id", 1) != 1) throw new Fail(404, "only football and basketball statistics are kept");
            return stats(q.p("competition_id"));
        });
        r.put("/app/encryptionBatchTeamPlayer", q -> {   // players by id: the squads' (football) and the box scores' (basketball)
            List<String> ids = List.of(q.p("player_id").split(","));
            Map<String, JsonObject> found = new LinkedHashMap<>();
            List<JsonElement> rows = new ArrayList<>();
            if (q.i("type_id", 1) == 1) MatchApi.md().getAsJsonObject("squads").entrySet().forEach(e -> e.getValue().getAsJsonArray().forEach(rows::add));
            else MatchApi.md().getAsJsonObject("box").entrySet().forEach(e -> e.getValue().getAsJsonArray().forEach(side -> side.getAsJsonArray().forEach(rows::add)));
            for (JsonElement e : rows) {
                String id = e.getAsJsonArray().get(0).getAsString();
                if (ids.contains(id)) found.put(id, obj("id", id, "nameZh", e.getAsJsonArray().get(1).getAsString(),
                        "logo", data.getAsJsonArray("hosts").get(0).getAsString() + "/img/player" + id + ".png"));
            }
            return found.values();
        });
        r.put("/app/encryptionTeamDetail", q -> {
            JsonObject t = data.getAsJsonObject("teams").getAsJsonObject(q.p("team_id"));
            if (t == null) throw new Fail(404, "no team " + q.p("team_id"));
            return obj("logo", s(t, "logo"), "nameZh", s(t, "name"), "nameEn", s(t, "name"));
        });
        r.put("/app/encryptionTeamMatch", q -> matches(q, m -> (s(m, "home_team_id").equals(q.p("team_id"))   // type: 1 league, 2 cup, 0 all
                || s(m, "away_team_id").equals(q.p("team_id"))) && (q.i("type", 0) == 0 || q.i("type", 0) == kind(s(m, "competition_id")))));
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
        return obj("team", obj("id", id, "teamId", id, "logo", s(t, "logo"), "name_zh", s(t, "name")), "matches", 0);
    }

    /** The finished basketball matches of a league. */
    static List<JsonObject> basketballDone(String league) {
        return items("matches").stream().filter(m -> s(m, "league").equals(league) && m.get("type").getAsInt() == 2 && clock(m)[0] == done(m))
                .collect(java.util.stream.Collectors.toList());
    }

    /** A basketball league's standings: won, lost, the share won and the points scored and let in a game, best share first. */
    static JsonObject basketballTable(String league) {
        Map<String, int[]> rows = new LinkedHashMap<>();   // won, lost, points, against
        items("matches").stream().filter(m -> s(m, "league").equals(league) && m.get("type").getAsInt() == 2)
                .forEach(m -> List.of(s(m, "home"), s(m, "away")).forEach(t -> rows.computeIfAbsent(t, k -> new int[4])));
        for (JsonObject m : basketballDone(league)) {
            int[] c = clock(m);
            int h = MatchApi.points(scores(m, 1, c)), a = MatchApi.points(scores(m, 2, c));
            for (int[] r : List.of(new int[]{0, h, a}, new int[]{1, a, h})) {
                int[] row = rows.get(s(m, r[0] == 0 ? "home" : "away"));
                row[r[1] > r[2] ? 0 : 1]++;
                row[2] += r[1];
                row[3] += r[2];
            }
        }
        List<Map.Entry<String, int[]>> sorted = new ArrayList<>(rows.entrySet());
        sorted.sort(Comparator.<Map.Entry<String, int[]>>comparingDouble(e -> -rate(e.getValue()[0], e.getValue()[0] + e.getValue()[1]))
                .thenComparingInt(e -> -(e.getValue()[2] - e.getValue()[3])));
        List<JsonObject> out = new ArrayList<>();
        for (Map.Entry<String, int[]> e : sorted) {
            int[] v = e.getValue();
            out.add(obj("teamId", e.getKey(), "position", out.size() + 1, "won", v[0], "lost", v[1], "wonRate", rate(v[0], v[0] + v[1]),
                    "pointsAvg", rate(v[2], v[0] + v[1]), "pointsAgainstAvg", rate(v[3], v[0] + v[1])));
        }
        return obj("tables", List.of(obj("nameWithScope", s(league(league), "name"), "rows", out)));
    }

    /** [count] over [of], to three decimals; 0 when [of] is 0. */
    static double rate(int count, int of) {
        return of == 0 ? 0 : Math.round(count * 1000.0 / of) / 1000.0;
    }

    /** Per player and per team, the box scores of a basketball league's finished matches added up. */
    static JsonObject basketballStats(String league) {
        Map<String, JsonObject> players = new LinkedHashMap<>(), teams = new LinkedHashMap<>();
        for (JsonObject m : basketballDone(league)) {
            for (int side = 0; side < 2; side++) {
                String team = s(m, side == 0 ? "home" : "away");
                JsonObject t = teams.computeIfAbsent(team, k -> obj("teamId", k, "matches", 0));
                bump(t, "matches", 1);
                for (JsonElement e : MatchApi.box(s(m, "id"), side)) {
                    JsonArray r = e.getAsJsonArray();
                    int[] v = MatchApi.line(r, 96);
                    JsonObject p = players.computeIfAbsent(r.get(0).getAsString(), k -> obj("player_id", k, "team_id", team));
                    int points = 2 * v[1] + v[3] + v[5];
                    String[] keys = {"matches", "first", "minutes_played", "point", "field_goals_scored", "field_goals_total", "three_points_scored",
                            "three_points_total", "two_points_scored", "two_points_total", "free_throws_scored", "free_throws_total",
                            "offensive_rebounds", "defensive_rebounds", "rebounds", "assists", "steals", "blocks", "turnovers", "personal_fouls"};
                    int[] values = {1, r.get(3).getAsInt(), v[0], points, v[1], v[2], v[3], v[4], v[1] - v[3], v[2] - v[4], v[5], v[6], v[7], v[8],
                            v[7] + v[8], v[9], v[10], v[11], v[12], v[13]};
                    for (int i = 0; i < keys.length; i++) bump(p, keys[i], values[i]);
                    String[] teamKeys = {"points", "assists", "rebounds", "blocks", "steals", "fg", "fga", "tp", "tpa"};
                    int[] teamValues = {points, v[9], v[7] + v[8], v[11], v[10], v[1], v[2], v[3], v[4]};
                    for (int i = 0; i < teamKeys.length; i++) bump(t, teamKeys[i], teamValues[i]);
                }
            }
        }
        for (JsonObject p : players.values()) {
            for (String k : List.of("field_goals", "three_points", "two_points", "free_throws")) {
                p.addProperty(k + "_accuracy", String.format(java.util.Locale.ROOT, "%.1f", 100 * rate(p.get(k + "_scored").getAsInt(), p.get(k + "_total").getAsInt())));
            }
        }
        for (JsonObject t : teams.values()) {
            t.addProperty("fieldGoalsAccuracy", 100 * rate(t.remove("fg").getAsInt(), t.remove("fga").getAsInt()));
            t.addProperty("threePointersAccuracy", 100 * rate(t.remove("tp").getAsInt(), t.remove("tpa").getAsInt()));
        }
        return obj("playerStats", players.values(), "teamStats", teams.values());
    }

    static void bump(JsonObject o, String key, int by) {
        o.addProperty(key, (o.has(key) ? o.get(key).getAsInt() : 0) + by);
    }

    /** A competition's kind: 2 a cup ("cup": true in data/app.json), else 1 a league. */
    static int kind(String competition) {
        JsonObject l = league(competition);
        return l.has("cup") && l.get("cup").getAsBoolean() ? 2 : 1;
    }
}
