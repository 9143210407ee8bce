package stub;

// Stand-in for the app's HTTP server (see README), room part: the share texts that a room or a
// match is shared with, the reports of a room, and the likes users give a room's home or guest side.

import com.google.gson.JsonObject;

import java.util.List;
import java.util.Map;

import static stub.AppApi.*;

class RoomApi {
    static void install(Map<String, Server.Handler> r) {
        // The title, the share page a shared room or match link opens, and how many seconds a
        // room waits before it offers to share itself (0: it never offers).
        r.put("/app/encryptionShare", q -> {
            JsonObject share = data.getAsJsonObject("share");
            return obj("title", s(share, "shareTitle"), "url", data.getAsJsonArray("hosts").get(0).getAsString() + "/share",
                    "delay", share.has("delay") ? share.get("delay").getAsInt() : 0);
        });
        // A report of a room: its text and the JSON list of its uploaded pictures, kept as sent.
        r.put("/app/encryptionRoomReport", q -> {
            room(q.p("room_id"));
            if (q.p("content").isBlank()) throw new Server.Fail(400, "content is empty");
            return record("roomReports", q, "customer_id", "room_id", "content", "image");
        });
        // A like for a room group's home (type 1) or guest side (2): one a user (free_fid) and group, a new one replaces it.
        r.put("/app/hostZan", q -> {
            if (q.p("free_fid").isEmpty() || q.p("groupId").isEmpty() || !List.of("1", "2").contains(q.p("type"))) {
                throw new Server.Fail(400, "free_fid, groupId and type 1 or 2 are needed");
            }
            synchronized (AppApi.class) {
                likes(q.p("groupId")).stream().filter(l -> s(l, "free_fid").equals(q.p("free_fid"))).forEach(records.get("roomLikes")::remove);
                record("roomLikes", q, "free_fid", "groupId", "type");
            }
            return obj("status", 1);
        });
        // The likes of a room group's sides, and the kind of the asking user's like (0: none).
        r.put("/app/checkHostZanInfo", q -> {
            List<JsonObject> all = likes(q.p("groupId"));
            return obj("home_num", all.stream().filter(l -> s(l, "type").equals("1")).count(),
                    "guest_num", all.stream().filter(l -> s(l, "type").equals("2")).count(),
                    "type", all.stream().filter(l -> s(l, "free_fid").equals(q.p("free_fid"))).mapToInt(l -> Integer.parseInt(s(l, "type"))).sum());
        });
    }

    /** The stored likes of a room group. */
    static List<JsonObject> likes(String group) {
        synchronized (AppApi.class) {
            return records.computeIfAbsent("roomLikes", k -> new java.util.ArrayList<>()).stream().filter(l -> s(l, "groupId").equals(group))
                    .collect(java.util.stream.Collectors.toList());
        }
    }
}
