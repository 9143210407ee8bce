package stub;

// Stand-in for the app's HTTP server (see README), room part: the share texts that a room or a
// match is shared with.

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
    }
}
