package stub;

// Stand-in for the app's HTTP server (see README), match data part: the pre-match analysis (the
// teams' earlier results from data/match.json and the finished matches of data/app.json; for football
// also the league's standings, each team's coming matches and when its goals fell), a basketball match's
// commentary, team statistics and box scores up to its clock (data/match.json's plays and box scores), the odds
// of the bookmakers with their history (data/match.json, shown up to the current minute) and the
// line-ups with the players' statistics; the intelligence on a match (each team's wins and losses among those results,
// the draws and meetings of the two as neutral news); the count of a month's matches per day; the schedule paged from a time on
// (day_type 1) or back from it (day_type 2, nearest page first, each page in time order); the competitions of the
// schedule filter's first-level page (the sport's leagues).

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import stub.Server.Fail;
import stub.Server.Req;

import static stub.AppApi.*;

class MatchApi {
    /** Football markets by etype: 1 handicap, 2 win/draw/lose, 3 total goals, 4 corners; basketball uses the first three. */
    static final List<String> MARKETS = List.of("yazhi", "ouzhi", "daxiao", "jiaoqiu");

    static JsonObject matchData;

    static void install(Map<String, Server.Handler> r) {
        r.put("/app/encryptionMatchData", q -> q.i("data_type", 1) == 1 ? analysis(stored(q.p("id"))) : odds(stored(q.p("id"))));
        r.put("/app/encryptionMatchExponentChange", MatchApi::oddsHistory);
        r.put("/app/encryptionMatchLineUp", q -> lineUp(stored(q.p("id"))));
        Server.Handler football = r.get("/app/encryptionDetailLive");
        r.put("/app/encryptionDetailLive", q -> stored(q.p("match_id")).get("type").getAsInt() == 2 ? basketballLive(stored(q.p("match_id"))) : football.handle(q));
        r.put("/app/encryptionCountMatchEnd", q -> {   // per day of the month: all matches (is_all=1) or the finished ones
            Map<String, Integer> days = new java.util.TreeMap<>();
            for (JsonObject m : allMatches(q)) {
                if ((q.i("type_id", 0) == 0 || m.get("type_id").getAsInt() == q.i("type_id", 0)) && s(m, "show_time").startsWith(q.p("date") + "-")
                        && (q.p("is_all").equals("1") || m.get("status_id").getAsInt() == done(m))) days.merge(s(m, "show_time"), 1, Integer::sum);
            }
            return days.entrySet().stream().map(e -> obj("date", e.getKey(), "count", e.getValue())).collect(Collectors.toList());
        });
        r.put("/app/encryptionMatchNew", q -> {
            long at = Long.parseLong(q.p("check_time"));
            boolean later = q.i("day_type", 1) == 1;
            List<JsonObject> all = allMatches(q).stream().filter(m -> (q.i("type_id", 0) == 0 || m.get("type_id").getAsInt() == q.i("type_id", 0))
                    && m.get("match_time").getAsLong() >= at == later).collect(Collectors.toList());
            if (!later) java.util.Collections.reverse(all);
            List<JsonObject> out = new ArrayList<>(page(all, q.i("page", 1), q.i("limit", 20)));
            if (!later) java.util.Collections.reverse(out);
            return out;
        });
        r.put("/app/encryptionAnalysis", q -> oldAnalysis(stored(q.p("id"))));
        // the competitions of the filter's first-level page: the sport's leagues
        r.put("/app/encryptionOneCom", q -> LeagueApi.leaguesOf(q, l -> true).stream()
                .map(l -> obj("id", s(l, "id"), "shortNameZh", s(l, "short"), "logo", s(l, "logo"))).collect(Collectors.toList()));
        r.put("/app/encryptionGetHistory", q -> indexHistory(stored(q.p("match_id"))));
        r.put("/app/encryptionGetIntelligence", q -> intelligence(stored(q.p("match_id"))));
        r.put("/app/encryptionPlayerStats", q -> obj("player_stats", players(stored(q.p("match_id")))));
    }

    static synchronized JsonObject md() {
        if (matchData == null) {
            try {
                File f = new File(dataFile.getParentFile(), "match.json");
                matchData = JsonParser.parseString(Files.readString(f.toPath(), StandardCharsets.UTF_8)).getAsJsonObject();
            } catch (Exception e) {
                throw new Fail(500, "match.json: " + e.getMessage());
            }
        }
        return matchData;
    }

    static JsonObject stored(String id) {
        return items("matches").stream().filter(m -> s(m, "id").equals(id)).findFirst().orElseThrow(() -> new Fail(404, "no match " + id));
    }

    // ---- analysis

    /** A finished game: league, day offset, teams, full-time and half-time score, handicap and total lines. */
    static class Game {
        String id, league, home, away;
        long time;
        int hg, ag, hh, ah;
        double handicap, total;
    }

    /** The earlier results of data/match.json and the stored matches that are over. */
    static List<Game> games() {
        List<Game> out = new ArrayList<>();
        for (JsonElement e : md().getAsJsonArray("results")) {
            JsonObject o = e.getAsJsonObject();
            Game g = new Game();
            g.id = s(o, "id");
            g.league = s(o, "league");
            g.home = s(o, "home");
            g.away = s(o, "away");
            g.time = LocalDate.now(zone()).plusDays(o.get("day").getAsInt()).atTime(19, 0).atZone(zone()).toEpochSecond();
            String[] ft = s(o, "score").split("-"), ht = s(o, "half").split("-");
            g.hg = Integer.parseInt(ft[0]);
            g.ag = Integer.parseInt(ft[1]);
            g.hh = Integer.parseInt(ht[0]);
            g.ah = Integer.parseInt(ht[1]);
            g.handicap = o.get("handicap").getAsDouble();
            g.total = o.get("total").getAsDouble();
            out.add(g);
        }
        for (JsonObject m : items("matches")) {
            int[] c = clock(m);
            if (c[0] != done(m)) continue;
            Game g = new Game();
            g.id = s(m, "id");
            g.league = s(m, "league");
            g.home = s(m, "home");
            g.away = s(m, "away");
            g.time = start(m);
            JsonArray h = scores(m, 1, c), a = scores(m, 2, c);
            if (m.get("type").getAsInt() == 1) {
                g.hg = h.get(0).getAsInt();
                g.ag = a.get(0).getAsInt();
                g.hh = h.get(1).getAsInt();
                g.ah = a.get(1).getAsInt();
            } else {
                for (int i = 0; i < h.size(); i++) {
                    g.hg += h.get(i).getAsInt();
                    g.ag += a.get(i).getAsInt();
                    if (i < 2) {
                        g.hh += h.get(i).getAsInt();
                        g.ah += a.get(i).getAsInt();
                    }
                }
            }
            g.handicap = m.has("handicap") ? m.get("handicap").getAsDouble() : 0;
            g.total = m.has("total") ? m.get("total").getAsDouble() : m.get("type").getAsInt() == 1 ? 2.5 : 200.5;
            out.add(g);
        }
        out.sort(Comparator.comparingLong((Game g) -> -g.time));
        return out;
    }

    /** The game as the app's analysis rows read it (football and basketball place the fields one apart). */
    static JsonArray row(Game g, int type) {
        JsonObject l = league(g.league);
        JsonObject teams = data.getAsJsonObject("teams");
        // the home side gives the handicap: it covers when its margin beats the line
        double margin = g.hg - g.ag - g.handicap;
        String cover = margin > 0 ? "Yin" : margin < 0 ? "Shu" : "Zou";
        String over = g.hg + g.ag > g.total ? "Da" : g.hg + g.ag < g.total ? "Xiao" : "Zou";
        List<Object> f = new ArrayList<>(List.of(Integer.parseInt(g.id), Integer.parseInt(s(l, "id")), s(l, "short"), "#3F51B5", g.time, "",
                Integer.parseInt(g.home), s(teams.getAsJsonObject(g.home), "name"), Integer.parseInt(g.away), s(teams.getAsJsonObject(g.away), "name"),
                g.hg + "-" + g.ag));
        if (type == 1) {
            f.addAll(List.of(g.hh + "-" + g.ah, String.valueOf(g.handicap), cover, String.valueOf(g.total), over, g.handicap));
        } else {
            f.add(1, type);
            f.addAll(List.of("", g.hh + "-" + g.ah, "", String.valueOf(g.handicap), cover, String.valueOf(g.total), over));
        }
        JsonArray a = new JsonArray();
        f.forEach(v -> a.add(Server.GSON.toJsonTree(v)));
        return a;
    }

    /**
     * The analysis: basketball's head-to-head and recent games as its result; football's as its history, with the league's
     * standings (all, home and away games), each team's coming matches and when in its finished matches it scored and conceded.
     */
    static Object analysis(JsonObject m) {
        JsonObject history = history(m);
        if (m.get("type").getAsInt() == 2) return obj("result", history);
        if (m.get("type").getAsInt() != 1) return obj("history", history);
        String home = s(m, "home"), away = s(m, "away");
        return obj("history", history, "table", obj("event_name", s(league(s(m, "league")), "name"),
                        "data", obj("all", jfRows(s(m, "league"), 0), "home", jfRows(s(m, "league"), 1), "away", jfRows(s(m, "league"), 2))),
                "recent_match", obj("home", coming(m, home), "away", coming(m, away)),
                "goal_distribution", obj("home", goalTimes(m, home), "away", goalTimes(m, away)));
    }

    /** A league's standings as the analysis reads them, counted from all, the home or the away games (side 0, 1, 2). */
    static JsonArray jfRows(String league, int side) {
        JsonArray table = new JsonArray();
        for (JsonObject r : LeagueApi.table(league, side)) {
            table.add(obj("team_id", s(r, "teamId"), "position", r.get("position"), "played", r.get("total"), "won", r.get("won"), "drawn", r.get("draw"),
                    "lost", r.get("loss"), "goals", r.get("goals"), "against", r.get("goalsAgainst"), "pts", r.get("points")));
        }
        return table;
    }

    /** A team's football matches still to start, but [m]: [day, league, home, "" (no score yet), away, days to go]. */
    static JsonArray coming(JsonObject m, String team) {
        JsonArray out = new JsonArray();
        JsonObject teams = data.getAsJsonObject("teams");
        items("matches").stream().filter(x -> x.get("type").getAsInt() == 1 && !s(x, "id").equals(s(m, "id")) && clock(x)[0] == 1
                        && (s(x, "home").equals(team) || s(x, "away").equals(team)))
                .sorted(Comparator.comparingLong(AppApi::start)).forEach(x -> {
                    int days = x.get("day").getAsInt();
                    out.add(Server.GSON.toJsonTree(List.of(LocalDate.now(zone()).plusDays(days).toString(), s(league(s(x, "league")), "short"),
                            s(teams.getAsJsonObject(s(x, "home")), "name"), "", s(teams.getAsJsonObject(s(x, "away")), "name"),
                            days == 0 ? "today" : days + (days == 1 ? " day" : " days"))));
                });
        return out;
    }

    /** A team's goals scored and conceded per quarter hour (0-15' ... 75-90') in its finished football matches but [m]: all, home, away. */
    static JsonObject goalTimes(JsonObject m, String team) {
        JsonObject out = new JsonObject();
        for (String split : List.of("all", "home", "away")) {
            int matches = 0;
            int[][] scored = new int[6][1], conceded = new int[6][1];
            for (JsonObject x : items("matches")) {
                if (x.get("type").getAsInt() != 1 || s(x, "id").equals(s(m, "id")) || clock(x)[0] != done(x)) continue;
                int side = s(x, "home").equals(team) ? 1 : s(x, "away").equals(team) ? 2 : 0;
                if (side == 0 || split.equals("home") && side != 1 || split.equals("away") && side != 2) continue;
                matches++;
                for (JsonArray ev : events(x, 90)) {
                    if (ev.get(2).getAsInt() != 1) continue;
                    (ev.get(1).getAsInt() == side ? scored : conceded)[Math.min(5, Math.max(0, ev.get(0).getAsInt() - 1) / 15)][0]++;
                }
            }
            out.add(split, obj("matches", matches, "scored", scored, "conceded", conceded));
        }
        return out;
    }

    /** The head-to-head games of the two teams and each team's games, newest first; only games of the match's sport. */
    static JsonObject history(JsonObject m) {
        int type = m.get("type").getAsInt();
        String home = s(m, "home"), away = s(m, "away");
        List<Game> all = games().stream().filter(g -> league(g.league).get("type").getAsInt() == type && !g.id.equals(s(m, "id")))
                .collect(Collectors.toList());
        JsonArray vs = new JsonArray(), homes = new JsonArray(), aways = new JsonArray();
        for (Game g : all) {
            boolean h = g.home.equals(home) || g.away.equals(home), a = g.home.equals(away) || g.away.equals(away);
            if (h && a) vs.add(row(g, type));
            if (h) homes.add(row(g, type));
            if (a) aways.add(row(g, type));
        }
        return obj("vs", vs, "home", homes, "away", aways);
    }

    /** Good news: a team's wins; bad news: its losses; neutral: the draws of either and the meetings of the two. */
    static Object intelligence(JsonObject m) {
        int type = m.get("type").getAsInt();
        String home = s(m, "home"), away = s(m, "away");
        JsonArray goodHome = new JsonArray(), goodAway = new JsonArray(), badHome = new JsonArray(), badAway = new JsonArray(), neutral = new JsonArray();
        for (Game g : games()) {
            if (league(g.league).get("type").getAsInt() != type || g.id.equals(s(m, "id"))) continue;
            boolean h = g.home.equals(home) || g.away.equals(home), a = g.home.equals(away) || g.away.equals(away);
            if (h && a || (h || a) && g.hg == g.ag) {
                neutral.add(news(g, h ? home : away));
            } else if (h || a) {
                String team = h ? home : away;
                boolean won = g.home.equals(team) == g.hg > g.ag;
                (won ? (h ? goodHome : goodAway) : (h ? badHome : badAway)).add(news(g, team));
            }
        }
        return obj("good", obj("home", goodHome, "away", goodAway), "bad", obj("home", badHome, "away", badAway), "neutral", neutral);
    }

    /** "Harbor City Rovers 2-1 Millbrook Athletic (NPL)": the game as a line of news about [team]. */
    static String news(Game g, String team) {
        JsonObject teams = data.getAsJsonObject("teams");
        return s(teams.getAsJsonObject(g.home), "name") + " " + g.hg + "-" + g.ag + " " + s(teams.getAsJsonObject(g.away), "name")
                + " (" + s(league(g.league), "short") + ")";
    }

    /**
     * The older analysis: football's games as [id, league, "", time, "", [home, "", goals, half], [away, ...], [",handicap,", "", ",total,"]],
     * names by id, the league table; basketball's one field further on, [id, "", league, "", time, "", [home, "", first half, second half], ...].
     */
    static Object oldAnalysis(JsonObject m) {
        int type = m.get("type").getAsInt();
        if (type != 1 && type != 2) throw new Fail(404, "the older analysis is football's and basketball's");
        JsonObject a = history(m), history = new JsonObject(), teams = new JsonObject(), leagues = new JsonObject();
        java.util.Map<String, Game> byId = games().stream().collect(Collectors.toMap(g -> g.id, g -> g));
        for (String side : List.of("vs", "home", "away")) {
            JsonArray rows = new JsonArray();
            for (JsonElement e : a.getAsJsonArray(side)) {
                Game g = byId.get(e.getAsJsonArray().get(0).getAsString());
                List<Object> odds = List.of("," + g.handicap + ",", "", "," + g.total + ",");
                rows.add(Server.GSON.toJsonTree(type == 1 ? List.of(g.id, g.league, "", g.time, "", List.of(g.home, "", g.hg, g.hh), List.of(g.away, "", g.ag, g.ah), odds)
                        : List.of(g.id, "", g.league, "", g.time, "", List.of(g.home, "", g.hh, g.hg - g.hh), List.of(g.away, "", g.ah, g.ag - g.ah), odds)));
                leagues.add(g.league, obj("name_zh", s(league(g.league), "short")));
            }
            history.add(side, rows);
        }
        data.getAsJsonObject("teams").entrySet().forEach(e -> teams.add(e.getKey(), obj("name_zh", s(e.getValue().getAsJsonObject(), "name"))));
        if (type == 2) {
            JsonObject out = obj("info", List.of(s(m, "id"), "", s(m, "league"), "", start(m), "", List.of(s(m, "home")), List.of(s(m, "away"))),
                    "teams", teams, "events", leagues, "result", history);
            return Server.GSON.toJson(Server.GSON.toJson(Server.ok(out)));
        }
        JsonArray table = jfRows(s(m, "league"), 0);
        JsonObject out = obj("info", List.of(s(m, "id"), s(m, "league"), "", start(m), "", List.of(s(m, "home")), List.of(s(m, "away"))),
                "teams", teams, "matchevents", leagues, "table", obj("data", obj("all", table)), "history", history);
        // read as a String, like the basketball live answer
        return Server.GSON.toJson(Server.GSON.toJson(Server.ok(out)));
    }

    // ---- odds

    /** The changes of one market of one bookmaker that happened by now: [minute from kick-off, "a,b,c"]. */
    static List<JsonArray> changes(JsonObject m, String market, String company) {
        JsonObject odds = md().getAsJsonObject("odds").getAsJsonObject(s(m, "id"));
        if (odds == null || !odds.has(market) || !odds.getAsJsonObject(market).has(company)) return List.of();
        long now = System.currentTimeMillis() / 1000;
        List<JsonArray> out = new ArrayList<>();
        for (JsonElement e : odds.getAsJsonObject(market).getAsJsonArray(company)) {
            if (start(m) + e.getAsJsonArray().get(0).getAsLong() * 60 <= now) out.add(e.getAsJsonArray());
        }
        return out;
    }

    /** Per bookmaker, its opening (is_initial 1) and latest handicap, win/draw/lose and total: [time, minute, a, b, c]. */
    static Object indexHistory(JsonObject m) {
        java.util.Set<String> all = new java.util.TreeSet<>();
        for (String market : MARKETS.subList(0, 3)) all.addAll(companies(m, market));
        List<JsonObject> out = new ArrayList<>();
        for (String c : all) {
            for (int initial = 1; initial >= 0; initial--) {
                JsonObject o = obj("id", s(m, "id") + "_" + c + "_" + initial, "match_id", s(m, "id"), "company_id", Integer.parseInt(c), "is_initial", initial);
                for (int i = 0; i < 3; i++) {
                    List<JsonArray> ch = changes(m, MARKETS.get(i), c);
                    if (ch.isEmpty()) continue;
                    JsonArray e = ch.get(initial == 1 ? 0 : ch.size() - 1), v = new JsonArray();
                    v.add(String.valueOf(start(m) + e.get(0).getAsLong() * 60));
                    v.add(e.get(0).getAsString());
                    for (String x : e.get(1).getAsString().split(",")) v.add(x);
                    o.add(List.of("asia", "eu", "bs").get(i), v);
                }
                out.add(o);
            }
        }
        return out;
    }

    static List<String> companies(JsonObject m, String market) {
        JsonObject odds = md().getAsJsonObject("odds").getAsJsonObject(s(m, "id"));
        if (odds == null || !odds.has(market)) return List.of();
        return odds.getAsJsonObject(market).keySet().stream().filter(c -> !changes(m, market, c).isEmpty()).collect(Collectors.toList());
    }

    static String companyName(String id) {
        return s(md().getAsJsonObject("companies"), id);
    }

    /** Each market's bookmakers with their opening and current odds; for 1X2 also the best, lowest and average. */
    static Object odds(JsonObject m) {
        JsonObject out = new JsonObject();
        for (String market : MARKETS) {
            JsonArray a = new JsonArray();
            for (String c : companies(m, market)) {
                List<JsonArray> ch = changes(m, market, c);
                a.add(obj("company_id", Integer.parseInt(c), "company_name", companyName(c),
                        "initial", ch.get(0).get(1).getAsString(), "realtime", ch.get(ch.size() - 1).get(1).getAsString()));
            }
            out.add(market, a);
        }
        JsonArray euro = out.getAsJsonArray("ouzhi");
        if (euro.size() > 0) {
            out.add("ouzhi_max", summary(euro, 1));
            out.add("ouzhi_min", summary(euro, -1));
            out.add("ouzhi_avg", summary(euro, 0));
        }
        return out;
    }

    /** Per outcome over the bookmakers: the highest (1), lowest (-1) or average (0) odds, opening and current. */
    static JsonObject summary(JsonArray items, int which) {
        JsonObject o = new JsonObject();
        for (String k : List.of("initial", "realtime")) {
            List<String> parts = new ArrayList<>();
            for (int i = 0; i < 3; i++) {
                final int at = i;
                List<Double> v = new ArrayList<>();
                items.forEach(e -> v.add(Double.parseDouble(s(e.getAsJsonObject(), k).split(",")[at])));
                double r = which > 0 ? v.stream().mapToDouble(d -> d).max().orElse(0)
                        : which < 0 ? v.stream().mapToDouble(d -> d).min().orElse(0) : v.stream().mapToDouble(d -> d).average().orElse(0);
                parts.add(String.format("%.2f", r));
            }
            o.addProperty(k, String.join(",", parts));
        }
        return o;
    }

    /** The bookmakers of the market of etype and the odds history of one, newest first: [time, minute, a, b, c, 0, 0, score]. */
    static Object oddsHistory(Req q) {
        JsonObject m = stored(q.p("id"));
        int etype = q.i("etype", 1);
        if (etype < 1 || etype > (m.get("type").getAsInt() == 1 ? 4 : 3)) throw new Fail(400, "no market " + etype);
        String market = MARKETS.get(etype - 1);
        List<JsonObject> list = companies(m, market).stream().map(c -> obj("company_id", Integer.parseInt(c), "company_name", companyName(c)))
                .collect(Collectors.toList());
        JsonArray history = new JsonArray();
        List<JsonArray> ch = new ArrayList<>(changes(m, market, q.p("companyid")));
        java.util.Collections.reverse(ch);
        for (JsonArray c : ch) {
            int minute = Math.max(0, c.get(0).getAsInt());
            List<JsonArray> evs = m.get("type").getAsInt() == 1 ? events(m, minute) : List.of();
            JsonArray row = new JsonArray();
            row.add(start(m) + c.get(0).getAsLong() * 60);
            row.add(minute);
            for (String v : c.get(1).getAsString().split(",")) row.add(Double.parseDouble(v));
            row.add(0);
            row.add(0);
            row.add(count(evs, 1, 1, minute) + "-" + count(evs, 2, 1, minute));
            history.add(row);
        }
        return obj("companyList", list, "historyList", history);
    }

    /**
     * The live data of a basketball match: score [id, status, 0, home quarters, away quarters]; per quarter reached, the commentary of
     * data/match.json's plays up to the clock ("n^minute'^side^^score then^text"); the team statistics [type, home, away] (1 threes,
     * 2 twos, 3 free throws made, 5 fouls) and each side's players [id, name, "", "", "", number, "minutes^fg^3p^ft^off^def^rebounds^
     * assists^steals^blocks^turnovers^fouls^^points^^^0 starter, 1 bench"], their box score played so far.
     */
    static Object basketballLive(JsonObject m) {
        int[] c = clock(m);
        JsonArray score = new JsonArray();
        score.add(m.get("id").getAsInt());
        score.add(c[0]);
        score.add(0);
        score.add(scores(m, 1, c));
        score.add(scores(m, 2, c));
        JsonArray tlive = new JsonArray(), stats = new JsonArray(), players = new JsonArray();
        if (c[0] != 1) {
            int quarters = c[0] >= 10 ? 4 : (c[0] - 2) / 2 + 1;
            while (tlive.size() < quarters) tlive.add(new JsonArray());
            JsonArray plays = md().getAsJsonObject("plays").has(s(m, "id")) ? md().getAsJsonObject("plays").getAsJsonArray(s(m, "id")) : new JsonArray();
            for (int i = 0; i < plays.size(); i++) {
                JsonArray p = plays.get(i).getAsJsonArray();
                int minute = p.get(0).getAsInt(), quarter = Math.min(3, minute / 24);
                if (minute > c[1]) continue;
                int[] then = {2, minute};
                tlive.get(quarter).getAsJsonArray().add(i + "^" + (minute - quarter * 24) + "'^" + p.get(1).getAsInt() + "^^" + points(scores(m, 1, then))
                        + "-" + points(scores(m, 2, then)) + "^" + p.get(2).getAsString() + " " + p.get(3).getAsString());
            }
            int[][] sums = new int[2][4];
            for (int side = 0; side < 2; side++) {
                JsonArray rows = new JsonArray();
                for (JsonElement e : box(s(m, "id"), side)) {
                    JsonArray r = e.getAsJsonArray();
                    int[] v = line(r, c[1]);
                    sums[side][0] += v[3];
                    sums[side][1] += v[1] - v[3];
                    sums[side][2] += v[5];
                    sums[side][3] += v[13];
                    List<Object> parts = List.of(v[0], v[1] + "-" + v[2], v[3] + "-" + v[4], v[5] + "-" + v[6], v[7], v[8], v[7] + v[8], v[9], v[10],
                            v[11], v[12], v[13], "", 2 * v[1] + v[3] + v[5], "", "", r.get(3).getAsInt() == 1 ? 0 : 1);
                    rows.add(Server.GSON.toJsonTree(List.of(r.get(0).getAsInt(), r.get(1).getAsString(), "", "", "", r.get(2).getAsInt(),
                            parts.stream().map(String::valueOf).collect(Collectors.joining("^")))));
                }
                players.add(rows);
            }
            int[] types = {1, 2, 3, 5};
            for (int i = 0; i < 4; i++) stats.add(Server.GSON.toJsonTree(List.of(types[i], sums[0][i], sums[1][i])));
        }
        JsonObject live = obj("score", score, "show_time", LocalDate.now(zone()).plusDays(m.get("day").getAsInt()).toString(),
                "tlive", tlive, "stats", stats, "players", players);
        // the app reads this answer as a String (the whole answer's JSON text), so it goes as a JSON string
        return Server.GSON.toJson(Server.GSON.toJson(Server.ok(live)));
    }

    static int points(JsonArray quarters) {
        int sum = 0;
        for (JsonElement e : quarters) sum += e.getAsInt();
        return sum;
    }

    /**
     * A side's (0 home, 1 away) box score rows of a basketball match in data/match.json: [id, name, number, 1 starter, minutes, field goals
     * made, tried, threes made, tried, free throws made, tried, offensive rebounds, defensive, assists, steals, blocks, turnovers, fouls].
     */
    static JsonArray box(String match, int side) {
        JsonObject all = md().getAsJsonObject("box");
        return all.has(match) ? all.getAsJsonArray(match).get(side).getAsJsonArray() : new JsonArray();
    }

    /** A box score row's numbers (minutes on) as far as [minute] of the 96: each the match's total pro rata. */
    static int[] line(JsonArray row, int minute) {
        int[] v = new int[row.size() - 4];
        for (int i = 0; i < v.length; i++) v[i] = row.get(i + 4).getAsInt() * minute / 96;
        return v;
    }

    // ---- line-ups

    /** The team's players of data/match.json: [id, name, shirt number, position, x, y] (x, y on the pitch; 0, 0 on the bench). */
    static JsonArray squad(String team) {
        JsonObject squads = md().getAsJsonObject("squads");
        return squads.has(team) ? squads.getAsJsonArray(team) : new JsonArray();
    }

    static Object lineUp(JsonObject m) {
        JsonObject o = obj("homeFormation", s(md().getAsJsonObject("formations"), s(m, "home")),
                "awayFormation", s(md().getAsJsonObject("formations"), s(m, "away")));
        for (String side : List.of("home", "away")) {
            JsonArray a = new JsonArray();
            for (JsonElement e : squad(s(m, side))) {
                JsonArray p = e.getAsJsonArray();
                boolean first = p.get(4).getAsInt() != 0 || p.get(5).getAsInt() != 0;
                a.add(obj("id", p.get(0).getAsInt(), "name", p.get(1).getAsString(), "shirtNumber", p.get(2).getAsInt(),
                        "position", p.get(3).getAsString(), "x", p.get(4).getAsInt(), "y", p.get(5).getAsInt(), "first", first ? 1 : 0));
            }
            o.add(side, a);
        }
        return o;
    }

    /** The starters' statistics so far: goals and cards from the match's events, minutes from its clock. */
    static JsonArray players(JsonObject m) {
        JsonArray out = new JsonArray();
        int[] c = clock(m);
        if (c[0] == 1 || m.get("type").getAsInt() != 1) return out;
        List<JsonArray> evs = events(m, c[1]);
        for (String side : List.of("home", "away")) {
            for (JsonElement e : squad(s(m, side))) {
                JsonArray p = e.getAsJsonArray();
                if (p.get(4).getAsInt() == 0 && p.get(5).getAsInt() == 0) continue;
                String name = p.get(1).getAsString();
                int goals = 0, yellow = 0, red = 0;
                for (JsonArray ev : evs) {
                    if (!ev.get(3).getAsString().equals(name)) continue;
                    int t = ev.get(2).getAsInt();
                    if (t == 1) goals++;
                    else if (t == 3) yellow++;
                    else if (t == 4) red++;
                }
                out.add(obj("playerId", String.valueOf(p.get(0).getAsInt()), "teamId", s(m, side), "first", 1, "goals", goals,
                        "yellowCards", yellow, "redCards", red, "minutesPlayed", c[1]));
            }
        }
        return out;
    }
}
