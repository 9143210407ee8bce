package stub;

// Stand-in for the app's HTTP server (see README), room part: the share texts that a room or a
// match is shared with, and the reports of a room.

import com.google.gson.JsonObject;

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
    }
}
