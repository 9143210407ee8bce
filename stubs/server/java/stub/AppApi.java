/*
 * Answers the app's HTTP paths from an in-memory copy of data/app.json: install loads that copy
 * through reset, maps each path to a handler, adds the routes of HomeApi, ScreensApi, LeagueApi,
 * MatchApi and RoomApi, hands them all to Server.route and then installs LoginApi. The handlers
 * share the parsed data and the static maps of customers, tokens, tourists, follows, heartbeats,
 * actions and records. Some handlers change them: enterRoom raises a room's heat and testSet edits
 * fields, because items returns the data's own objects. All of this lasts until reset reloads the
 * file and clears or reseeds the maps. A token from fastLogin is what customer() checks against
 * customer_id, failing with 401 otherwise. A match's status, minute and scores are worked out on
 * each request from its day offset and start time against the current clock, and liveList orders
 * rooms by heat, highest first.
 */
package stub;

// Stand-in for the app's HTTP server (see README): the EncryptApi paths and the raw URLs the app
// calls, each answer computed from data/app.json (leagues, teams, matches, anchors, rooms, news,
// banners, gifts, goods, customers) and what the users store while it runs (log-ins, follows,
// heartbeats, actions). Only /_test/... is for the tests; the app never calls it.

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.LocalDate;
import java.time.LocalTime;
import java.time.ZoneId;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.function.BiPredicate;
import java.util.function.Predicate;
import java.util.stream.Collectors;

import stub.Server.Fail;
import stub.Server.Req;

public class AppApi {
    static File dataFile;
    static JsonObject data;
    /** customer_id -> customer (seeded from data, grown by fast log-ins). */
    static final Map<Long, JsonObject> customers = new LinkedHashMap<>();
    static final Map<String, Long> tokens = new HashMap<>();
    /** device id (phone_code) -> tourist identifier. */
    static final Map<String, String> tourists = new HashMap<>();
    /** user key ("customer id" or tourist identifier) -> followed "match id_type", anchor ids. */
    static final Map<String, Set<String>> followMatch = new HashMap<>(), followHost = new HashMap<>(), followLeague = new HashMap<>();
    static final Map<String, Long> heartbeats = new LinkedHashMap<>();
    static final List<JsonObject> actions = new ArrayList<>();
    /** Other things the app reports (room entries, watches, push ids, feedback), by kind. */
    static final Map<String, List<JsonObject>> records = new LinkedHashMap<>();

    /**
     * Checks an IM uid and its fast key. The messaging side replaces it with its own store's check;
     * until then the fast keys in data/app.json count.
     */
    public static BiPredicate<Long, String> fastKeyCheck = (uid, key) -> customers.values().stream()
            .anyMatch(c -> c.get("uid").getAsLong() == uid && key.equals(c.get("fastkey").getAsString()));

    static void install(File file) throws Exception {
        dataFile = file;
        reset();
        Map<String, Server.Handler> r = new LinkedHashMap<>();
        // start
        r.put("/app/encryptionVersion", q -> obj("version", data.getAsJsonObject("release").get("version")));
        r.put("/app/encryptionServerConfig", AppApi::serverConfig);
        r.put("/app/encryptionConfig", AppApi::shareConfig);
        r.put("/app/encryptionMsgShield", q -> data.get("bannedWords"));
        r.put("/app/noticeConfig", q -> data.get("notice"));
        r.put("/app/encryptionVersionApp", AppApi::versionApp);
        r.put("/maintain", q -> data.get("maintain"));
        r.put("/domains/aliyun", AppApi::domains);
        r.put("/domains/tencent", AppApi::domains);
        r.put("/app/encryptionTouristsFree", AppApi::touristLogin);
        r.put("/app/encryptionCustomerLoginFree", AppApi::fastLogin);
        r.put("/app/encryptionHeartLog", q -> beat(q.p("user_type") + ":" + q.p("user_id")));
        r.put("/app/encryptionHeartLogCustomer", q -> beat("2:" + customer(q).get("customer_id").getAsLong()));
        r.put("/api/logAction", AppApi::logAction);
        // home
        r.put("/app/encryptionBanner", q -> list("banners", b -> b.get("status").getAsInt() == 1, "sort"));
        r.put("/app/encryptionLiveActivity", q -> list("banners", b -> b.get("status").getAsInt() == 1, "sort"));
        r.put("/app/encryptionRecommMatch", q -> matches(q, m -> m.get("hot") != null && m.get("status_id").getAsInt() != done(m)));
        r.put("/app/encryptionNowGetHotMatch", q -> matches(q, m -> m.get("hot") != null && m.get("day").getAsInt() == 0));
        r.put("/app/encryptionTxtShuff", q -> {
            JsonArray a = list("news", n -> true, "sort");
            a.forEach(e -> {
                JsonObject n = e.getAsJsonObject();
                n.addProperty("status", 1);
                n.add("new_content", obj("title", s(n, "title"), "content", s(n, "content"), "id", s(n, "id")));
            });
            return a;
        });
        r.put("/app/encryptionNewsData", AppApi::newsData);
        r.put("/app/encryptionHomeOptionType", q -> data.get("categories"));
        r.put("/app/encryptionRecommType", q -> leagues(q));
        r.put("/app/encryptionCompetition", q -> leagues(q));
        r.put("/app/encryptionLeagueList", q -> leagues(q));
        r.put("/app/encryptionHostLive", q -> lives(q, l -> l.get("live_status").getAsInt() == 1));
        r.put("/app/encryptionLiveRecordList", AppApi::replays);
        r.put("/app/encryptionTypeHostRecommHotPlay", AppApi::hotPlay);
        r.put("/app/encryptionTypeHostRecommNew", AppApi::typeRecommend);
        r.put("/app/encryptionTypeHostRecomm", q -> lives(q, l -> l.get("live_status").getAsInt() == 1
                && (q.p("type").isEmpty() || l.get("match_type").getAsString().equals(q.p("type")))));
        r.put("/app/encryptionHostRecomm", q -> anchors(q));
        r.put("/app/encryptionHostPaiHang", q -> anchors(q));
        r.put("/app/encryptionHostRoom", q -> {   // room ids as "1,2" or as the app's stored JSON list, answered in that order
            List<String> ids = List.of(q.p("room_id").replaceAll("[\\[\\]\" ]", "").split(","));
            return liveList(l -> ids.contains(s(l, "room_id"))).stream().sorted(Comparator.comparingInt(l -> ids.indexOf(s(l, "room_id"))))
                    .collect(Collectors.toList());
        });
        r.put("/app/encryptionHomeSearchData", AppApi::search);
        r.put("/app/encryptionSearchShow", q -> {
            JsonArray a = new JsonArray();
            for (JsonElement m : matches(q, m -> m.has("hot") && m.get("status_id").getAsInt() != done(m))) {
                JsonObject o = m.getAsJsonObject();
                a.add(obj("match_id", o.get("id").getAsInt(), "match_type", o.get("type_id").getAsInt(),
                        "name", s(o, "home_name") + " v " + s(o, "away_name")));
            }
            return a;
        });
        // schedule
        r.put("/app/encryptionMatchNew6", AppApi::matchNew6);
        r.put("/app/encryptionMatch", q -> matches(q, m -> (q.i("type_id", 0) == 0 || m.get("type_id").getAsInt() == q.i("type_id", 0))
                && (q.p("time").isEmpty() || s(m, "show_time").equals(java.time.Instant.ofEpochSecond(Long.parseLong(q.p("time"))).atZone(zone()).toLocalDate().toString()))));
        r.put("/app/encryptionFollowMatch", AppApi::followMatch);
        r.put("/app/encryptionMatchCheckHost", q -> roomOfMatch(q.p("match_id")));
        r.put("/app/encryptionMatchInfo", q -> match(q, q.p("id")));
        r.put("/app/encryptionDetailLive", AppApi::detailLive);
        r.put("/app/encryptionMatchDetail", q -> match(q, q.p("jump_event_id")));
        // rooms
        r.put("/app/encryptionHostInfo", AppApi::roomInfo);
        r.put("/app/encryptionLiveInfo", AppApi::liveInfo);
        r.put("/app/encryptionHostMatch", q -> lives(q, l -> q.p("id").equals(l.get("match_id").getAsString())));
        r.put("/app/encryptionFollowHost", AppApi::followHost);
        r.put("/app/encryptionShowFocusHost", q -> {
            String user = key(customer(q));
            // one entry per followed anchor: its live room when one of its rooms is live
            Map<String, JsonObject> one = new LinkedHashMap<>();
            liveList(l -> follows(followHost, user, l.get("user_id").getAsString())).forEach(l -> one.merge(s(l, "user_id"), l,
                    (a, b) -> a.get("live_status").getAsInt() != 1 && b.get("live_status").getAsInt() == 1 ? b : a));
            return new ArrayList<>(one.values());
        });
        r.put("/app/encryptionLiveLog", AppApi::enterRoom);
        r.put("/app/encryptionInGroup", q -> {
            if (q.p("groupId").isEmpty()) throw new Fail(400, "groupId missing");
            return record("inGroup", q, "nickname", "groupId");
        });
        r.put("/app/encryptionCustomerInLive", q -> record("watched", q, "customer_id", "user_id", "type"));
        r.put("/app/setUserJGPushId", q -> record("pushIds", q, "check_type", "check_id", "jg_push_id"));
        r.put("/app/userLookOrSend", AppApi::lookOrSend);
        r.put("/app/encryptionQrcode", q -> Map.of("qrcode", data.getAsJsonArray("hosts").get(0).getAsString()
                + "/img/qrcode-" + s(room(q.p("room_id")), "room_id") + ".png"));
        r.put("/app/hostRankingList", AppApi::hostRanking);
        r.put("/app/encryptionFocusHost", q -> star(followHost, q, "host_id"));
        r.put("/app/encryptionFocusEvent", q -> star(followMatch, q, "event_id"));
        r.put("/app/encryptionFocusLeague", q -> star(followLeague, q, "league_id"));
        r.put("/app/encryptionShowFocusEvent", q -> {
            String user = key(customer(q));
            int type = q.i("type_id", 0);
            return matches(q, m -> (type == 0 || m.get("type_id").getAsInt() == type)
                    && follows(followMatch, user, s(m, "id") + "_" + m.get("type_id").getAsInt()));
        });
        r.put("/app/encryptionShowFocusLeague", q -> {
            String user = key(customer(q));
            JsonArray a = new JsonArray();
            leagues(q).forEach(l -> {
                JsonObject o = l.getAsJsonObject();   // LeagueActivity follows "id_type"
                if (follows(followLeague, user, s(o, "id")) || follows(followLeague, user, s(o, "id") + "_" + s(o, "type"))) {
                    o.add("match", matches(q, m -> s(m, "competition_id").equals(s(o, "id"))));
                    a.add(o);
                }
            });
            return a;
        });
        r.put("/app/encryptionTaskEnd", q -> {
            customer(q);
            return record("tasks", q, "customer_id", "task_id");
        });
        r.put("/app/encryptionGiftList", q -> data.get("gifts"));
        r.put("/app/encryptionGivingGift", AppApi::sendGift);
        // mine
        r.put("/app/encryptionShowCustomer", q -> userInfo(customer(q)));
        r.put("/app/encryptionCustomerBill", AppApi::bills);
        r.put("/app/encryptionCustomerBack", q -> {
            if (q.p("content").isBlank()) throw new Fail(400, "content is empty");
            return record("feedback", q, "customer_id", "content", "contact", "class", "img_list");
        });
        r.put("/app/encryptionEditName", q -> {
            customer(q).addProperty("username", q.p("username"));
            return true;
        });
        r.put("/app/userSignStatus", q -> obj("status", customer(q).has("signed") ? 1 : 0));
        r.put("/app/logOffCustomer", q -> customers.remove(customer(q).get("customer_id").getAsLong()) != null);
        r.put("/app/getGoodsList", q -> {
            customer(q);
            JsonArray a = new JsonArray();
            items("goods").forEach(g -> a.add(obj("goodsName", s(g, "name") + " (" + g.get("price").getAsInt() + ")",
                    "cover", data.getAsJsonArray("hosts").get(0).getAsString() + "/img/goods-" + s(g, "id") + ".png")));
            return a;
        });
        r.put("/img/", AppApi::image);
        r.put("/download/", AppApi::download);
        // tests only
        r.put("/_test/reset", q -> {
            reset();
            return true;
        });
        r.put("/_test/set", AppApi::testSet);
        r.put("/_test/state", q -> state());
        HomeApi.install(r);
        ScreensApi.install(r);
        LeagueApi.install(r);
        MatchApi.install(r);
        RoomApi.install(r);
        r.forEach(Server::route);
        LoginApi.install();
    }

    static synchronized void reset() throws Exception {
        data = JsonParser.parseString(Files.readString(dataFile.toPath(), StandardCharsets.UTF_8)).getAsJsonObject();
        customers.clear();
        tokens.clear();
        tourists.clear();
        followMatch.clear();
        followHost.clear();
        followLeague.clear();
        heartbeats.clear();
        actions.clear();
        records.clear();
        LoginApi.codes.clear();
        HomeApi.reset();
        ScreensApi.uploads.clear();
        for (JsonElement c : data.getAsJsonArray("customers")) {
            customers.put(c.getAsJsonObject().get("customer_id").getAsLong(), c.getAsJsonObject());
        }
    }

    // ---- helpers

    static JsonObject obj(Object... kv) {
        JsonObject o = new JsonObject();
        for (int i = 0; i < kv.length; i += 2) o.add((String) kv[i], Server.GSON.toJsonTree(kv[i + 1]));
        return o;
    }

    static List<JsonObject> items(String section) {
        List<JsonObject> out = new ArrayList<>();
        data.getAsJsonArray(section).forEach(e -> out.add(e.getAsJsonObject()));
        return out;
    }

    static String s(JsonObject o, String k) {
        JsonElement e = o.get(k);
        return e == null || e.isJsonNull() ? "" : e.getAsString();
    }

    static JsonArray list(String section, Predicate<JsonObject> keep, String sortKey) {
        JsonArray a = new JsonArray();
        items(section).stream().filter(keep).sorted(Comparator.comparingInt(o -> o.get(sortKey).getAsInt())).forEach(o -> a.add(o.deepCopy()));
        return a;
    }

    static <T> List<T> page(List<T> all, int page, int limit) {
        int from = Math.max(0, (page - 1) * limit);
        return from >= all.size() ? List.of() : all.subList(from, Math.min(all.size(), from + limit));
    }

    /** The signed-in customer named by customer_id / token (or customId), else 401 (token expired). */
    static JsonObject customer(Req q) {
        String id = q.p("customer_id").isEmpty() ? q.p("customId") : q.p("customer_id");
        Long owner = tokens.get(q.p("token"));
        if (owner == null || !String.valueOf(owner).equals(id) || !customers.containsKey(owner)) {
            throw new Fail(401, "token expired");
        }
        return customers.get(owner);
    }

    static String key(JsonObject customer) {
        return customer.get("customer_id").getAsString();
    }

    /** The user a check_type / check_id pair names: a customer id (2) or a tourist identifier (1). */
    static String checkKey(Req q) {
        if (q.p("check_id").isEmpty()) throw new Fail(400, "check_id missing");
        return q.p("check_id");
    }

    static Set<String> follows(Map<String, Set<String>> map, String user) {
        return map.computeIfAbsent(user, k -> new LinkedHashSet<>());
    }

    static boolean follows(Map<String, Set<String>> map, String user, String what) {
        return user != null && map.getOrDefault(user, Set.of()).contains(what);
    }

    static JsonObject anchor(long userId) {
        for (JsonObject a : items("anchors")) if (a.get("user_id").getAsLong() == userId) return a;
        throw new Fail(404, "no anchor " + userId);
    }

    static JsonObject league(String id) {
        for (JsonObject l : items("leagues")) if (s(l, "id").equals(id)) return l;
        throw new Fail(404, "no league " + id);
    }

    static ZoneId zone() {
        return ZoneId.systemDefault();
    }

    // ---- start

    static Object serverConfig(Req q) {
        JsonObject c = data.getAsJsonObject("serverConfig").deepCopy();
        // a tourist may chat only where the config lets tourists chat
        if (!"2".equals(q.p("check_type")) && c.get("is_tourists_chat").getAsInt() == 0) c.addProperty("is_has_chat", 0);
        c.addProperty("is_maintain", Math.max(c.get("is_maintain").getAsInt(), data.getAsJsonObject("maintain").get("withdrawal").getAsInt()));
        return c;
    }

    static Object shareConfig(Req q) {
        JsonObject c = data.getAsJsonObject("share").deepCopy();
        c.addProperty("downloadUrl", s(data.getAsJsonObject("release"), "url") + "?channel=" + q.p("client_channel"));
        return c;
    }

    static int[] version(String v) {
        String[] p = v.split("\\.");
        int[] out = new int[3];
        for (int i = 0; i < 3 && i < p.length; i++) {
            try {
                out[i] = Integer.parseInt(p[i].replaceAll("\\D", ""));
            } catch (NumberFormatException ignored) {
            }
        }
        return out;
    }

    static int compare(String a, String b) {
        return java.util.Arrays.compare(version(a), version(b));
    }

    /** The release when the caller's version is older (forced below min_version), else no data. */
    static Object versionApp(Req q) {
        JsonObject rel = data.getAsJsonObject("release");
        String mine = q.p("version");
        if (mine.isEmpty() || compare(mine, s(rel, "version")) >= 0) return Server.ok(null);
        return obj("version", s(rel, "version"), "url", s(rel, "url"), "title", s(rel, "title"),
                "content", s(rel, "content"), "isForceUpdate", compare(mine, s(rel, "min_version")) < 0);
    }

    /** A remote domain config (NetDao.getDomains): the key domain -> the hosts, as raw JSON. */
    static Object domains(Req q) {
        return Server.GSON.toJson(obj(s(data, "keyDomain"), data.get("hosts")));
    }

    static Object touristLogin(Req q) {
        String device = q.p("phone_code");
        if (device.isEmpty() || q.p("uid").isEmpty()) throw new Fail(400, "phone_code and uid are needed");
        String id = tourists.computeIfAbsent(device, d -> "tourist" + (tourists.size() + 1));
        return obj("customer_id", 0, "free_id", q.i("uid", 0), "identifier", id, "token", null, "fastkey", null,
                "score_h5_url", "");
    }

    /** Log-in with the IM account's uid and fast key: a known phone gets its customer, a new one a new customer. */
    static synchronized Object fastLogin(Req q) {
        long uid = q.i("uid", 0);
        String phone = q.p("phone"), fastkey = q.p("fastkey");
        if (phone.isEmpty() || uid == 0 || !fastKeyCheck.test(uid, fastkey)) throw new Fail(402, "login expired, please log in again");
        JsonObject c = customers.values().stream().filter(x -> s(x, "phone").equals(phone)).findFirst().orElse(null);
        if (c == null) {
            long id = customers.keySet().stream().mapToLong(Long::longValue).max().orElse(0) + 1;
            c = obj("customer_id", id, "uid", uid, "phone", phone, "fastkey", fastkey, "username", "user" + phone.substring(Math.max(0, phone.length() - 4)),
                    "portrait", "", "balance", 0, "money", 0, "bills", new JsonArray());
            customers.put(id, c);
        } else if (c.get("uid").getAsLong() != uid && c.get("uid").getAsLong() != 0) {
            throw new Fail(403, "this phone belongs to another account");
        }
        c.addProperty("uid", uid);
        c.addProperty("fastkey", fastkey);
        long id = c.get("customer_id").getAsLong();
        tokens.values().removeIf(v -> v == id);
        String token = UUID.randomUUID().toString().replace("-", "");
        tokens.put(token, id);
        return obj("customer_id", id, "free_id", uid, "identifier", "customer" + id, "token", token, "fastkey", fastkey,
                "score_h5_url", "");
    }

    static synchronized Object beat(String user) {
        heartbeats.put(user, System.currentTimeMillis() / 1000);
        return true;
    }

    static synchronized Object logAction(Req q) {
        if (q.p("action_id").isEmpty()) throw new Fail(400, "action_id missing");
        JsonObject a = new JsonObject();
        for (String k : List.of("check_id", "check_type", "action_id", "anchor_id", "room_key", "type_id", "match_id", "live_id", "channel")) {
            a.addProperty(k, q.p(k));
        }
        actions.add(a);
        return true;
    }

    static synchronized Object record(String kind, Req q, String... keys) {
        JsonObject o = new JsonObject();
        for (String k : keys) o.addProperty(k, q.p(k));
        records.computeIfAbsent(kind, k -> new ArrayList<>()).add(o);
        return true;
    }

    // ---- matches and rooms

    static int done(JsonObject m) {
        return (m.has("type_id") ? m.get("type_id") : m.get("type")).getAsInt() == 2 ? 10 : 8;
    }

    /** When a stored match starts (epoch seconds): its day and time, or 40 minutes ago for "now". */
    static long start(JsonObject m) {
        LocalDate day = LocalDate.now(zone()).plusDays(m.get("day").getAsInt());
        return s(m, "at").equals("now") ? System.currentTimeMillis() / 1000 - 40 * 60
                : day.atTime(LocalTime.parse(s(m, "at"))).atZone(zone()).toEpochSecond();
    }

    /**
     * The status and the minute played now. Football: halves of 45 minutes with a 15-minute break;
     * basketball: four quarters of 24 minutes, each followed by a 6-minute break; esports: one hour.
     */
    static int[] clock(JsonObject m) {
        long e = (System.currentTimeMillis() / 1000 - start(m)) / 60;
        int type = m.get("type").getAsInt();
        if (e < 0) return new int[]{1, 0};
        if (type == 1) {
            return e < 45 ? new int[]{2, (int) e} : e < 60 ? new int[]{3, 45} : e < 105 ? new int[]{4, (int) e - 15} : new int[]{8, 90};
        }
        if (type == 2) {
            if (e >= 120) return new int[]{10, 96};
            int q = (int) e / 30, t = (int) e % 30;
            return new int[]{t < 24 ? 2 + 2 * q : 3 + 2 * q, q * 24 + Math.min(t, 24)};
        }
        return e < 60 ? new int[]{2, (int) e} : new int[]{8, 60};
    }

    /** The goals and cards of a football match up to a minute: [minute, side, type, player]. */
    static List<JsonArray> events(JsonObject m, int minute) {
        List<JsonArray> out = new ArrayList<>();
        for (String k : List.of("goals", "cards")) {
            if (!m.has(k)) continue;
            for (JsonElement e : m.getAsJsonArray(k)) {
                JsonArray a = e.getAsJsonArray(), ev = new JsonArray();
                boolean goal = k.equals("goals");   // goals: [minute, side, player]; cards: [minute, side, 3|4, player]
                ev.add(a.get(0));
                ev.add(a.get(1));
                ev.add(goal ? 1 : a.get(2).getAsInt());
                ev.add(a.get(goal ? 2 : 3));
                if (ev.get(0).getAsInt() <= minute) out.add(ev);
            }
        }
        out.sort(Comparator.comparingInt(ev -> ev.get(0).getAsInt()));
        return out;
    }

    static int count(List<JsonArray> evs, int side, int type, int upTo) {
        return (int) evs.stream().filter(e -> e.get(1).getAsInt() == side && e.get(2).getAsInt() == type && e.get(0).getAsInt() <= upTo).count();
    }

    /** Football stat type (2 corners, 21 shots on target, 23 attacks, 24 dangerous ones, 25 possession) for a side, so far. */
    static int stat(JsonObject m, String type, int side, int minute) {
        JsonArray full = m.has("stats") && m.getAsJsonObject("stats").has(type) ? m.getAsJsonObject("stats").getAsJsonArray(type) : null;
        if (full == null) return 0;
        int v = full.get(side - 1).getAsInt();
        return type.equals("25") ? v : v * minute / 90;
    }

    /** The scores as the Match entity reads them: football [goals, half time, red, yellow, corners], else per period. */
    static JsonArray scores(JsonObject m, int side, int[] clock) {
        JsonArray out = new JsonArray();
        if (clock[0] == 1) return out;
        if (m.get("type").getAsInt() == 1) {
            List<JsonArray> evs = events(m, clock[1]);
            out.add(count(evs, side, 1, 90));
            out.add(count(evs, side, 1, 45));
            out.add(count(evs, side, 4, 90));
            out.add(count(evs, side, 3, 90));
            out.add(stat(m, "2", side, clock[1]));
            return out;
        }
        JsonArray full = m.getAsJsonArray(side == 1 ? "home_scores" : "away_scores");
        for (int i = 0; i < full.size(); i++) {
            int played = m.get("type").getAsInt() == 2 ? Math.min(24, Math.max(0, clock[1] - 24 * i)) : clock[0] == 8 ? 24 : 0;
            if (played > 0 || i == 0) out.add(full.get(i).getAsInt() * played / 24);
        }
        return out;
    }

    /** A stored match as the Match entity reads it; status and scores follow from its start and the clock. */
    static JsonObject matchJson(JsonObject m, String user) {
        LocalDate day = LocalDate.now(zone()).plusDays(m.get("day").getAsInt());
        long start = start(m);
        int type = m.get("type").getAsInt();
        int[] clock = clock(m);
        int status = clock[0];
        JsonObject l = league(s(m, "league"));
        JsonObject home = data.getAsJsonObject("teams").getAsJsonObject(s(m, "home"));
        JsonObject away = data.getAsJsonObject("teams").getAsJsonObject(s(m, "away"));
        JsonObject o = obj("id", s(m, "id"), "type_id", type, "competition_id", s(l, "id"), "competition_name", s(l, "name"),
                "short_name_zh", s(l, "short"), "competition_logo", s(l, "logo"), "status_id", status, "match_time", start,
                "home_team_id", s(m, "home"), "home_name", s(home, "name"), "home_log", s(home, "logo"),
                "away_team_id", s(m, "away"), "away_name", s(away, "name"), "away_log", s(away, "logo"),
                "home_scores", scores(m, 1, clock), "away_scores", scores(m, 2, clock),
                "is_hot", m.has("hot") ? 1 : 0, "show_time", day.toString(), "day", m.get("day").getAsInt(),
                "is_follow", follows(followMatch, user, s(m, "id") + "_" + type) ? 1 : 0);
        if (m.has("hot")) o.addProperty("hot", 1);
        if (m.has("important")) o.addProperty("important", 1);
        JsonArray hosts = new JsonArray();
        for (JsonObject r : items("rooms")) {
            if (s(r, "match_id").equals(s(m, "id")) && r.get("live").getAsInt() == 1) {
                JsonObject a = anchor(r.get("user_id").getAsLong());
                hosts.add(obj("room_id", s(r, "room_id"), "user_id", s(a, "user_id"), "live_status", 1, "nickname", s(a, "nickname"),
                        "nickName", s(a, "nickname"), "portrait", s(a, "portrait"), "push_status", 1, "heat", r.get("heat").getAsLong()));
                if (hosts.size() == 1) addRoom(o, r, a);
            }
        }
        o.add("host", hosts);
        return o;
    }

    /** The room's fields that Match and Live share. */
    static void addRoom(JsonObject o, JsonObject r, JsonObject a) {
        JsonArray lines = lines(r);
        o.addProperty("room_title", s(r, "title"));
        o.addProperty("room_cover", s(r, "cover"));
        o.addProperty("user_id", a.get("user_id").getAsLong());
        o.addProperty("nickname", s(a, "nickname"));
        o.addProperty("portrait", s(a, "portrait"));
        o.addProperty("fans_number", a.get("fans").getAsInt());
        o.addProperty("heat", r.get("heat").getAsLong());
        o.addProperty("push_status", r.get("live").getAsInt());
        o.addProperty("groupId", s(r, "group"));
        o.addProperty("free_id", a.get("free_id").getAsLong());
        o.addProperty("live_url", lines.get(0).getAsString());
        o.add("live_url_list", lines);
    }

    /** The stream lines of a room: one per host, on the stand-in's own address. */
    static JsonArray lines(JsonObject r) {
        JsonArray out = new JsonArray();
        for (JsonElement h : data.getAsJsonArray("hosts")) {
            for (String q : List.of("hd", "sd")) out.add(h.getAsString() + "/stream/" + s(r, "room_id") + "/" + q + ".m3u8");
        }
        return out;
    }

    static String userOf(Req q) {
        if (!q.p("check_id").isEmpty()) return q.p("check_id");
        Long owner = tokens.get(q.p("token"));
        return owner == null ? null : String.valueOf(owner);
    }

    static List<JsonObject> allMatches(Req q) {
        String user = userOf(q);
        return items("matches").stream().map(m -> matchJson(m, user))
                .sorted(Comparator.comparingLong(m -> m.get("match_time").getAsLong())).collect(Collectors.toList());
    }

    static JsonArray matches(Req q, Predicate<JsonObject> keep) {
        JsonArray a = new JsonArray();
        allMatches(q).stream().filter(keep).forEach(a::add);
        return a;
    }

    static JsonObject match(Req q, String id) {
        return allMatches(q).stream().filter(m -> s(m, "id").equals(id)).findFirst().orElseThrow(() -> new Fail(404, "no match " + id));
    }

    /**
     * The schedule: nav_type 0 coming, 1 football, 2 basketball, 3 finished, 4 followed, 5 important;
     * competition_id / match_type narrow it, date picks one day (the finished ones' latest day when none is given),
     * day_type 2 pages back from that day.
     */
    static Object matchNew6(Req q) {
        int nav = q.i("nav_type", 0), comp = q.i("competition_id", 0), type = q.i("match_type", 0);
        String user = q.p("check_id");
        List<JsonObject> set = allMatches(q).stream().filter(m -> {
            boolean finished = m.get("status_id").getAsInt() == done(m);
            switch (nav) {
                case 1: case 2: return m.get("type_id").getAsInt() == nav && !finished;
                case 3: return finished;
                case 4: return follows(followMatch, user, s(m, "id") + "_" + m.get("type_id").getAsInt());
                case 5: return m.has("important");
                default: return !finished;
            }
        }).collect(Collectors.toList());
        Map<String, Integer> dates = new LinkedHashMap<>();
        set.forEach(m -> dates.merge(s(m, "show_time"), 1, Integer::sum));
        JsonArray tabs = new JsonArray();
        tabs.add(obj("competition_id", 0, "name_zh", "All", "short_name_zh", "All", "match_type", nav == 1 || nav == 2 ? nav : 0, "platform_type", 0));
        set.stream().map(m -> s(m, "competition_id")).distinct().forEach(id -> {
            JsonObject l = league(id);
            tabs.add(obj("competition_id", Integer.parseInt(id), "name_zh", s(l, "name"), "short_name_zh", s(l, "short"),
                    "match_type", l.get("type").getAsInt(), "platform_type", 0));
        });
        String today = LocalDate.now(zone()).toString();
        List<JsonObject> list = set.stream().filter(m -> comp == 0 || s(m, "competition_id").equals(String.valueOf(comp)))
                .filter(m -> type == 0 || m.get("type_id").getAsInt() == type).collect(Collectors.toList());
        // "0": any day (the followed matches); the finished page with no day shows its latest day, earlier days come by day_type 2
        String date = q.p("date").equals("0") ? "" : !q.p("date").isEmpty() || nav != 3 || list.isEmpty() ? q.p("date")
                : s(list.get(list.size() - 1), "show_time");
        if (q.i("day_type", 1) == 2) {
            String before = date.isEmpty() ? today : date;
            list = list.stream().filter(m -> s(m, "show_time").compareTo(before) < 0).collect(Collectors.toList());
            java.util.Collections.reverse(list);
        } else if (!date.isEmpty()) {
            list = list.stream().filter(m -> s(m, "show_time").equals(date)).collect(Collectors.toList());
        } else if (nav == 3) {
            java.util.Collections.reverse(list);
        }
        return obj("list", page(list, q.i("page", 1), Math.max(1, q.i("limit", 20))), "date_list", dates, "class_list", tabs);
    }

    /** The live data of a football match: score, goals and cards so far, statistics and a text commentary. */
    static Object detailLive(Req q) {
        JsonObject m = items("matches").stream().filter(x -> s(x, "id").equals(q.p("match_id"))).findFirst()
                .orElseThrow(() -> new Fail(404, "no match " + q.p("match_id")));
        if (m.get("type").getAsInt() != 1) throw new Fail(404, "no live data for this match");
        int[] clock = clock(m);
        JsonArray score = new JsonArray();
        score.add(m.get("id").getAsInt());
        score.add(clock[0]);
        score.add(scores(m, 1, clock));
        score.add(scores(m, 2, clock));
        score.add(start(m));
        JsonArray incidents = new JsonArray(), stats = new JsonArray(), text = new JsonArray();
        int[] goals = new int[3];
        JsonObject teams = data.getAsJsonObject("teams");
        for (JsonArray ev : events(m, clock[1])) {
            int side = ev.get(1).getAsInt(), type = ev.get(2).getAsInt();
            if (type == 1) goals[side]++;
            incidents.add(obj("type", type, "position", side, "home_score", goals[1], "away_score", goals[2], "time", ev.get(0).getAsInt(),
                    "second", ev.get(0).getAsInt() * 60, "player_name", ev.get(3).getAsString()));
            String team = s(teams.getAsJsonObject(s(m, side == 1 ? "home" : "away")), "name");
            text.add(obj("position", side, "type", type, "time", ev.get(0).getAsInt() + "'",
                    "data", ev.get(0).getAsInt() + "' " + (type == 1 ? "Goal" : type == 4 ? "Red card" : "Yellow card") + " - "
                            + ev.get(3).getAsString() + " (" + team + ")" + (type == 1 ? " " + goals[1] + ":" + goals[2] : "")));
        }
        List<JsonArray> evs = events(m, clock[1]);
        for (String t : List.of("2", "3", "4", "21", "23", "24", "25")) {
            int h = t.equals("3") || t.equals("4") ? count(evs, 1, Integer.parseInt(t), 90) : stat(m, t, 1, clock[1]);
            int a = t.equals("3") || t.equals("4") ? count(evs, 2, Integer.parseInt(t), 90) : stat(m, t, 2, clock[1]);
            if (clock[0] != 1) stats.add(obj("type", Integer.parseInt(t), "home", h, "away", a));
        }
        return obj("id", m.get("id").getAsInt(), "score", score, "show_time", LocalDate.now(zone()).plusDays(m.get("day").getAsInt()).toString(),
                "incidents", incidents, "stats", stats, "tlive", text);
    }

    static synchronized Object followMatch(Req q) {
        String user = checkKey(q);
        JsonObject m = match(q, q.p("match_id"));
        String k = s(m, "id") + "_" + m.get("type_id").getAsInt();
        boolean on = q.i("status", 1) == 1;
        if (on) follows(followMatch, user).add(k);
        else follows(followMatch, user).remove(k);
        return obj("msg", on ? "followed" : "unfollowed");
    }

    static synchronized Object followHost(Req q) {
        String user = checkKey(q);
        String host = String.valueOf(anchor(Long.parseLong(q.p("host_id"))).get("user_id").getAsLong());
        boolean on = q.i("status", 1) == 1;
        if (on) follows(followHost, user).add(host);
        else follows(followHost, user).remove(host);
        return obj("msg", on ? "followed" : "unfollowed");
    }

    static int roomOfMatch(String matchId) {
        for (JsonObject r : items("rooms")) {
            if (s(r, "match_id").equals(matchId) && r.get("live").getAsInt() == 1) return Integer.parseInt(s(r, "room_id"));
        }
        return 0;
    }

    /** A room as the Live entity reads it. */
    static JsonObject live(JsonObject r) {
        JsonObject a = anchor(r.get("user_id").getAsLong());
        int type = r.get("type").getAsInt();
        String typeName = "";
        for (JsonObject c : items("categories")) if (c.get("type").getAsInt() == type) typeName = s(c, "name");
        boolean live = r.get("live").getAsInt() == 1;
        JsonObject o = obj("room_id", s(r, "room_id"), "live_id", s(r, "room_id"), "match_id", s(r, "match_id"), "match_type", type,
                "match_type_name", typeName, "is_hot", r.has("hot") ? 1 : 0, "live_status", live ? 1 : 2,
                "live_type", r.has("replay") ? 4 : 1, "tag", typeName, "nickName", s(a, "nickname"), "screen_shots", s(r, "cover"));
        if (!s(r, "match_id").isEmpty()) {
            for (JsonObject m : items("matches")) {
                if (s(m, "id").equals(s(r, "match_id"))) o.addProperty("short_name_zh", s(league(s(m, "league")), "short"));
            }
        }
        addRoom(o, r, a);
        return o;
    }

    static List<JsonObject> liveList(Predicate<JsonObject> keep) {
        return items("rooms").stream().map(AppApi::live).filter(keep)
                .sorted(Comparator.comparingLong((JsonObject l) -> -l.get("heat").getAsLong())).collect(Collectors.toList());
    }

    static JsonArray lives(Req q, Predicate<JsonObject> keep) {
        JsonArray a = new JsonArray();
        liveList(keep).forEach(a::add);
        return a;
    }

    static Object replays(Req q) {
        List<JsonObject> all = liveList(l -> l.get("live_type").getAsInt() == 4);
        return q.i("is_home_page", 0) == 1 ? page(all, 1, 4) : all;
    }

    static Object hotPlay(Req q) {
        List<JsonObject> all = liveList(l -> l.get("live_status").getAsInt() == 1);
        return obj("recomm_title", "Hot", "total", all.size(), "show_type", 1, "type", 0,
                "list", page(all, q.i("page", 1), Math.max(1, q.i("limit", 20))));
    }

    /** One category's live rooms, the hottest first (and apart, as top_list). */
    static Object typeRecommend(Req q) {
        int type = q.i("type", 1);
        List<JsonObject> all = liveList(l -> l.get("live_status").getAsInt() == 1 && l.get("match_type").getAsInt() == type);
        return obj("top_list", all.isEmpty() ? null : all.get(0), "list", all);
    }

    static JsonArray anchors(Req q) {
        JsonArray a = new JsonArray();
        items("anchors").stream().sorted(Comparator.comparingInt(x -> -x.get("fans").getAsInt())).forEach(x -> {
            JsonObject room = items("rooms").stream().filter(r -> r.get("user_id").getAsLong() == x.get("user_id").getAsLong())
                    .max(Comparator.comparingInt(r -> r.get("live").getAsInt())).orElse(null);
            boolean live = room != null && room.get("live").getAsInt() == 1;
            a.add(obj("user_id", s(x, "user_id"), "room_id", room == null ? "" : s(room, "room_id"), "live_status", live ? 1 : 2,
                    "push_status", live ? 1 : 0, "nickname", s(x, "nickname"), "nickName", s(x, "nickname"),
                    "portrait", s(x, "portrait"), "heat", room == null ? 0 : room.get("heat").getAsLong(), "fans_number", x.get("fans").getAsInt()));
        });
        return a;
    }

    static JsonArray leagues(Req q) {
        int type = q.i("type_id", 0);
        JsonArray a = new JsonArray();
        for (JsonObject l : items("leagues")) {
            if (type != 0 && l.get("type").getAsInt() != type) continue;
            long count = items("matches").stream().filter(m -> s(m, "league").equals(s(l, "id"))).count();
            a.add(obj("id", s(l, "id"), "type", l.get("type").getAsInt(), "name", s(l, "name"), "logo", s(l, "logo"), "count", count));
        }
        return a;
    }

    static JsonObject room(String id) {
        for (JsonObject r : items("rooms")) if (s(r, "room_id").equals(id)) return r;
        throw new Fail(404, "no room " + id);
    }

    static Object roomInfo(Req q) {
        JsonObject r = room(q.p("room_id"));
        JsonObject a = anchor(r.get("user_id").getAsLong());
        JsonObject o = obj("id", Integer.parseInt(s(r, "room_id")), "type", r.get("type").getAsInt(), "room_id", s(r, "room_id"),
                "match_id", s(r, "match_id"), "type_id", r.get("type").getAsInt(), "live_status", r.get("live").getAsInt() == 1 ? 1 : 2,
                "room_status", r.get("live").getAsInt(), "desc", s(r, "title"),
                "free_id_list", List.of(a.get("free_id").getAsLong()));
        addRoom(o, r, a);
        o.add("set_data", setData(r, new JsonObject()));
        if (!s(r, "match_id").isEmpty()) {
            JsonObject m = match(q, s(r, "match_id"));
            for (String k : List.of("home_log", "away_log", "home_name", "away_name", "home_team_id", "away_team_id", "competition_id",
                    "home_scores", "away_scores")) o.add(k, m.get(k));
        }
        return o;
    }

    /** The room page: the room's match (or the room alone) with its lines and the caller's follow. */
    static Object liveInfo(Req q) {
        JsonObject r = room(q.p("live_id"));
        JsonObject a = anchor(r.get("user_id").getAsLong());
        JsonObject o = s(r, "match_id").isEmpty() ? obj("id", "", "type_id", r.get("type").getAsInt()) : match(q, s(r, "match_id"));
        addRoom(o, r, a);
        String user = userOf(q);
        o.addProperty("is_follow", follows(followHost, user, s(a, "user_id")) ? 1 : 0);
        JsonObject config = data.getAsJsonObject("serverConfig");   // the server's marquee where the room has none
        o.add("set_data", setData(r, obj("pmd_content", s(config, "pmd_content"), "pmd_url", s(config, "pmd_url"))));
        return o;
    }

    /** A room's own settings over [o]: its marquee, its chat's ads and its private chat's first messages. */
    static JsonObject setData(JsonObject r, JsonObject o) {
        if (r.has("set_data")) r.getAsJsonObject("set_data").entrySet().forEach(e -> o.add(e.getKey(), e.getValue().deepCopy()));
        return o;
    }

    /** A signed-in customer stars (or with del=1 unstars) one id or a JSON list of ids. */
    static synchronized Object star(Map<String, Set<String>> map, Req q, String param) {
        Set<String> set = follows(map, key(customer(q)));
        String v = q.p(param);
        List<String> ids = new ArrayList<>();
        if (v.startsWith("[")) JsonParser.parseString(v).getAsJsonArray().forEach(e -> ids.add(e.getAsString()));
        else if (!v.isEmpty()) ids.add(v);
        if (ids.isEmpty()) throw new Fail(400, param + " missing");
        if (q.i("del", 0) == 1) set.removeAll(ids);
        else set.addAll(ids);
        return true;
    }

    /** A viewer enters a room: the room's heat goes up; answers the room's entry count. */
    static synchronized Object enterRoom(Req q) {
        JsonObject r = room(q.p("room_id"));
        record("roomEntries", q, "user_id", "type", "room_id", "client");
        r.addProperty("heat", r.get("heat").getAsLong() + 1);
        return obj("room_id", s(r, "room_id"), "heat", r.get("heat").getAsLong(),
                "entries", records.get("roomEntries").stream().filter(e -> s(e, "room_id").equals(s(r, "room_id"))).count());
    }

    /** The free trial of a kind (type) is there once per customer: 0 the first time, 1 once used. */
    static synchronized Object lookOrSend(Req q) {
        Long owner = tokens.get(q.p("token"));
        if (owner == null) return obj("status", 0);
        String k = owner + ":" + q.p("type");
        boolean used = records.getOrDefault("trials", List.of()).stream().anyMatch(e -> s(e, "key").equals(k));
        if (!used) records.computeIfAbsent("trials", x -> new ArrayList<>()).add(obj("key", k));
        return obj("status", used ? 1 : 0);
    }

    static Object hostRanking(Req q) {
        String user = userOf(q);
        boolean byFans = q.i("type", 1) == 2;
        JsonArray out = new JsonArray();
        for (JsonElement e : anchors(q)) {
            JsonObject a = e.getAsJsonObject(), stored = anchor(a.get("user_id").getAsLong());
            out.add(obj("id", s(a, "user_id"), "portrait", s(a, "portrait"), "free_id", stored.get("free_id").getAsInt(),
                    "free_fid", stored.get("free_id").getAsInt(), "push_status", a.get("push_status").getAsInt(),
                    "heat", byFans ? stored.get("fans").getAsInt() : a.get("heat").getAsInt(), "nickname", s(a, "nickname"),
                    "is_follow", follows(followHost, user, s(a, "user_id")) ? 1 : 0));
        }
        List<JsonElement> sorted = new ArrayList<>();
        out.forEach(sorted::add);
        sorted.sort(Comparator.comparingInt(x -> -x.getAsJsonObject().get("heat").getAsInt()));
        return sorted;
    }

    /** Live rooms whose title, anchor, league or "home v away" (a hot tag) contain the words; the hottest live rooms beside. */
    static Object search(Req q) {
        String w = q.p("content").trim().toLowerCase();
        if (w.isEmpty()) throw new Fail(400, "content is empty");
        Map<String, String> text = new HashMap<>();
        for (JsonElement m : matches(q, m -> true)) {
            JsonObject o = m.getAsJsonObject();
            text.put(s(o, "id"), (s(o, "home_name") + " v " + s(o, "away_name") + " " + s(o, "competition_name")).toLowerCase());
        }
        List<JsonObject> hits = liveList(l -> (s(l, "room_title") + " " + s(l, "nickname") + " "
                + text.getOrDefault(s(l, "match_id"), "")).toLowerCase().contains(w));
        return obj("search_list", hits, "hot_list", page(liveList(l -> l.get("live_status").getAsInt() == 1), 1, 4));
    }

    static synchronized Object sendGift(Req q) {
        JsonObject c = customer(q);
        JsonObject g = items("gifts").stream().filter(x -> s(x, "id").equals(q.p("gift_id"))).findFirst()
                .orElseThrow(() -> new Fail(404, "no gift"));
        room(q.p("room_id"));
        int price = g.get("price").getAsInt(), balance = c.get("balance").getAsInt();
        if (balance < price) throw new Fail(300, "balance too low");
        c.addProperty("balance", balance - price);
        c.getAsJsonArray("bills").add(obj("title", "Gift: " + s(g, "name"), "type", 2, "money", price, "addTime", System.currentTimeMillis() / 1000));
        return true;
    }

    // ---- news and mine

    static Object newsData(Req q) {
        int size = Math.max(1, q.i("pageSize", 20)), pg = Math.max(1, q.i("pageNum", 1));
        List<JsonObject> all = new ArrayList<>();
        for (JsonObject n : items("news")) {
            all.add(obj("id", s(n, "id"), "title", s(n, "title"), "content", s(n, "content"), "preview", s(n, "content"),
                    "categoryId", s(n, "id"), "createdDate", LocalDate.now(zone()).toString(), "status", 1));
        }
        return obj("totalCount", all.size(), "pageNum", pg, "pageSize", size, "totalPage", (all.size() + size - 1) / size,
                "list", page(all, pg, size));
    }

    static Object userInfo(JsonObject c) {
        String user = key(c);
        return obj("id", user, "portrait", s(c, "portrait"), "username", s(c, "username"), "balance", c.get("balance").getAsInt(),
                "balance_loose", c.get("money").getAsFloat(), "real_status", c.has("real_status") ? c.get("real_status").getAsInt() : 0,
                "phone", s(c, "phone"), "event_id", String.join(",", followMatch.getOrDefault(user, Set.of())));
    }

    static Object bills(Req q) {
        JsonArray out = new JsonArray();
        long now = System.currentTimeMillis() / 1000;
        for (JsonElement e : customer(q).getAsJsonArray("bills")) {
            JsonObject b = e.getAsJsonObject().deepCopy();
            if (b.has("days_ago")) b.addProperty("addTime", now - b.remove("days_ago").getAsLong() * 86400);
            out.add(b);
        }
        return out;
    }

    // ---- files

    /**
     * The placeholder art of the data's image links: a PNG in a colour taken from its name. A QR picture is a
     * real QR code of the link that the app's scanner resolves (stub.im.ImHttp, IMTools.getQRCodeContent):
     * qrcode-uid-N.png user N's, qrcode-group-G-U.png group G's that its member U shows; qrcode-R.png is
     * room R's share page.
     */
    static Object image(Req q) throws Exception {
        String[] name = q.path.substring(q.path.lastIndexOf('/') + 1).replaceFirst("\\.png$", "").split("-");
        String host = data.getAsJsonArray("hosts").get(0).getAsString();
        String link = !name[0].equals("qrcode") || name.length < 2 ? null
                : name[1].equals("uid") && name.length == 3 ? host + "/qr?key=freelan&type=1&uid=" + name[2]
                : name[1].equals("group") && name.length == 4 ? host + "/qr?key=freelan&type=3&groupkey=" + name[2] + "&uid=" + name[3]
                : host + "/share?room_id=" + name[1];
        com.google.zxing.common.BitMatrix code = link == null ? null : new com.google.zxing.qrcode.QRCodeWriter()
                .encode(link, com.google.zxing.BarcodeFormat.QR_CODE, 320, 320, Map.of(com.google.zxing.EncodeHintType.MARGIN, 2));
        java.awt.image.BufferedImage img = new java.awt.image.BufferedImage(320, code == null ? 160 : 320, java.awt.image.BufferedImage.TYPE_INT_RGB);
        java.awt.Graphics2D g = img.createGraphics();
        g.setColor(code == null ? new java.awt.Color(q.path.hashCode() & 0x7f7f7f | 0x404040) : java.awt.Color.WHITE);
        g.fillRect(0, 0, 320, img.getHeight());
        g.dispose();
        for (int y = 0; code != null && y < 320; y++) {
            for (int x = 0; x < 320; x++) {
                if (code.get(x, y)) img.setRGB(x, y, 0);
            }
        }
        java.io.ByteArrayOutputStream out = new java.io.ByteArrayOutputStream();
        javax.imageio.ImageIO.write(img, "png", out);
        return new Server.Bytes("image/png", out.toByteArray());
    }

    /** The release's package: a zip naming the version and the channel asked for (it installs nowhere here). */
    static Object download(Req q) throws Exception {
        if (!s(data.getAsJsonObject("release"), "url").endsWith(q.path)) throw new Fail(404, "no such file");
        java.io.ByteArrayOutputStream out = new java.io.ByteArrayOutputStream();
        try (java.util.zip.ZipOutputStream zip = new java.util.zip.ZipOutputStream(out)) {
            zip.putNextEntry(new java.util.zip.ZipEntry("release.txt"));
            zip.write(("version=" + s(data.getAsJsonObject("release"), "version") + "\nchannel=" + q.p("channel") + "\n")
                    .getBytes(StandardCharsets.UTF_8));
        }
        return new Server.Bytes("application/vnd.android.package-archive", out.toByteArray());
    }

    // ---- tests

    /**
     * /_test/set?section=serverConfig&all_chat=2: sets fields of one object of the data (numbers stay numbers);
     * in a list, of its item with the id given (section=matches&id=5012&day=0).
     */
    static synchronized Object testSet(Req q) {
        JsonElement all = data.get(q.p("section"));
        JsonObject section = all == null || all.isJsonObject() ? data.getAsJsonObject(q.p("section"))
                : items(q.p("section")).stream().filter(i -> s(i, "id").equals(q.p("id"))).findFirst().orElse(null);
        if (section == null) throw new Fail(400, "no section " + q.p("section"));
        q.params.forEach((k, v) -> {
            if (k.equals("section")) return;
            String val = v.get(0);
            section.add(k, val.matches("-?\\d+") ? new com.google.gson.JsonPrimitive(Long.parseLong(val)) : new com.google.gson.JsonPrimitive(val));
        });
        return section;
    }

    static synchronized Object state() {
        return obj("heartbeats", heartbeats, "actions", actions, "followMatch", followMatch, "followHost", followHost, "followLeague", followLeague,
                "tourists", tourists, "customers", customers.values(), "records", records);
    }
}
