package stub;

// Stand-in for the app's HTTP server (see README), the mine screens' part: the wallet tasks (done by
// /app/encryptionTaskEnd, claimed once for their coins), the points history those claims make, the
// exchanges, the top-up packages, withdrawals, the real-name check by SMS code, the anchor
// application, the system messages, and the pictures users upload (a head picture, feedback images), kept
// while it runs and served under /uploads/. Tasks, packages and messages come from data/screens.json.

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.File;
import java.nio.file.Files;
import java.time.Instant;
import java.time.format.DateTimeFormatter;
import java.util.Map;

import stub.Server.Fail;
import stub.Server.Req;

import static stub.AppApi.*;

class ScreensApi {
    static JsonObject screens;
    static final Map<String, byte[]> uploads = new java.util.HashMap<>();

    static void install(Map<String, Server.Handler> r) throws Exception {
        screens = JsonParser.parseString(Files.readString(new File(dataFile.getParentFile(), "screens.json").toPath())).getAsJsonObject();
        r.put("/app/encryptionTask", q -> tasks(customer(q)));
        r.put("/app/encryptionReceiveTask", ScreensApi::claim);
        r.put("/app/getIntegralList", q -> list(customer(q), "points"));
        r.put("/app/getExchangeList", q -> list(customer(q), "exchanges"));
        r.put("/app/encryptionTopUpList", q -> screens.get("charges"));
        r.put("/app/encryptionCustomerWithdrawal", ScreensApi::withdraw);
        r.put("/app/encryptionRealName", ScreensApi::realName);
        r.put("/app/encryptionHostReal", q -> {
            JsonObject c = customer(q);
            if (q.p("name").isBlank() || q.p("contact").isBlank()) throw new Fail(400, "name and contact are needed");
            c.add("anchorApply", obj("name", q.p("name"), "contact", q.p("contact"), "hobby", q.p("hobby"),
                    "union", q.p("union"), "content", q.p("content")));
            return true;
        });
        r.put("/app/encryptionHostRealDetail", q -> customer(q).get("anchorApply"));
        r.put("/app/uploadImage", q -> obj("code", 200, "msg", "ok", "data", upload(q.body)));
        r.put("/app/encryptionUpdatePortrait", q -> {
            JsonObject c = customer(q);
            if (q.body.length == 0) throw new Fail(400, "no picture");
            c.addProperty("portrait", upload(q.body));
            return true;
        });
        r.put("/uploads/", q -> {
            byte[] b = uploads.get(q.path.substring(q.path.lastIndexOf('/') + 1));
            if (b == null) throw new Fail(404, "no such upload");
            return new Server.Bytes("image/jpeg", b);
        });
        r.put("/app/encryptionSystemMessage", q -> {
            JsonArray out = new JsonArray();
            long now = System.currentTimeMillis() / 1000;
            for (JsonElement e : screens.getAsJsonArray("systemMessages")) {
                JsonObject m = e.getAsJsonObject();
                out.add(obj("content", s(m, "content"), "addTime", now - m.get("days_ago").getAsLong() * 86400));
            }
            return out;
        });
    }

    /** 0: not done yet, 1: done and not claimed, 2: claimed. */
    static synchronized JsonArray tasks(JsonObject c) {
        String user = key(c);
        JsonArray out = new JsonArray();
        for (JsonElement e : screens.getAsJsonArray("tasks")) {
            JsonObject t = e.getAsJsonObject().deepCopy();
            String id = s(t, "id");
            boolean done = records.getOrDefault("tasks", java.util.List.of()).stream()
                    .anyMatch(d -> s(d, "customer_id").equals(user) && s(d, "task_id").equals(id));
            t.addProperty("status", list(c, "claimed").contains(new com.google.gson.JsonPrimitive(id)) ? 2 : done ? 1 : 0);
            out.add(t);
        }
        return out;
    }

    static synchronized Object claim(Req q) {
        JsonObject c = customer(q);
        for (JsonElement e : tasks(c)) {
            JsonObject t = e.getAsJsonObject();
            if (!s(t, "id").equals(q.p("task_id"))) continue;
            if (t.get("status").getAsInt() != 1) throw new Fail(400, "the task is not done or already claimed");
            int coin = t.get("coin").getAsInt();
            list(c, "claimed").add(s(t, "id"));
            c.addProperty("balance", c.get("balance").getAsInt() + coin);
            list(c, "points").add(obj("integral", "+" + coin, "time", DateTimeFormatter.ISO_LOCAL_DATE.withZone(zone()).format(Instant.now())));
            return true;
        }
        throw new Fail(404, "no such task");
    }

    static synchronized Object withdraw(Req q) {
        JsonObject c = customer(q);
        if (q.p("id_card").isBlank() || q.p("card_address").isBlank() || q.p("account_name").isBlank()) {
            throw new Fail(400, "card, bank and name are needed");
        }
        if (c.get("money").getAsFloat() <= 0) throw new Fail(400, "nothing to withdraw");
        c.getAsJsonArray("bills").add(obj("title", "Withdrawal to " + q.p("card_address"), "type", 2,
                "money", c.get("money").getAsFloat(), "days_ago", 0));
        c.addProperty("money", 0);
        return true;
    }

    static synchronized Object realName(Req q) {
        JsonObject c = customer(q);
        String code = LoginApi.codes.get(q.p("phone"));
        if (code == null || !code.equals(q.p("code"))) throw new Fail(403, "wrong verify code");
        if (q.p("name").isBlank() || !q.p("id_card").matches("\\d{17}[\\dXx]|\\d{15}")) throw new Fail(400, "check the name and the ID card number");
        LoginApi.codes.remove(q.p("phone"));
        c.addProperty("real_status", 1);
        c.addProperty("real_name", q.p("name"));
        return true;
    }

    /** Keeps a picture and answers its address. */
    static synchronized String upload(byte[] picture) {
        String name = (uploads.size() + 1) + ".jpg";
        uploads.put(name, picture);
        return data.getAsJsonArray("hosts").get(0).getAsString() + "/uploads/" + name;
    }

    /** A list kept on the customer, made empty the first time. */
    static JsonArray list(JsonObject c, String name) {
        if (!c.has(name)) c.add(name, new JsonArray());
        return c.getAsJsonArray(name);
    }
}
