package stub.im;

// Stand-in for the log-in of the messaging part on a computer (see README): the computer asks
// /pc/qrcode for a QR payload (pcflow, pckey, expiretm: the milliseconds it stays valid), the phone
// that scans it authorises it over the websocket (MSG_AUTH_PC_LOGIN_REQ), and the computer reads
// /pc/state?pcflow=N: waiting, the uid it is logged in as, or expired.

import com.google.gson.JsonObject;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import stub.Server;

public class PcLogin {
    static final long VALID_MS = 120_000;

    record Pending(String key, long until, int[] uid) {
    }

    static final Map<Integer, Pending> flows = new HashMap<>();

    public static void install() {
        Server.route("/pc/qrcode", q -> qrcode());
        Server.route("/pc/state", q -> state(q.i("pcflow", 0)));
    }

    static synchronized JsonObject qrcode() {
        int flow = flows.size() + 1;
        Pending p = new Pending(UUID.randomUUID().toString().replace("-", ""), System.currentTimeMillis() + VALID_MS, new int[1]);
        flows.put(flow, p);
        JsonObject o = new JsonObject();
        o.addProperty("key", "freelan");
        o.addProperty("type", 5);
        o.addProperty("pcflow", flow);
        o.addProperty("pckey", p.key);
        o.addProperty("expiretm", VALID_MS);
        return o;
    }

    static synchronized JsonObject state(int flow) {
        Pending p = flows.get(flow);
        JsonObject o = new JsonObject();
        o.addProperty("state", p == null ? "unknown" : p.uid[0] != 0 ? "logged in" : p.until < System.currentTimeMillis() ? "expired" : "waiting");
        o.addProperty("uid", p == null ? 0 : p.uid[0]);
        return o;
    }

    /** 1 when the flow waits, its key matches and it has not expired: the computer is then logged in as uid. */
    static synchronized int auth(int flow, String key, int uid) {
        Pending p = flows.get(flow);
        if (p == null || p.uid[0] != 0 || !p.key.equals(key) || p.until < System.currentTimeMillis()) return 0;
        p.uid[0] = uid;
        return 1;
    }
}
