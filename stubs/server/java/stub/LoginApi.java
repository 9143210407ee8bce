package stub;

// Stand-in for the app server's own log-in by SMS code and password (see README): /app/encryptionSendCode
// makes a code and keeps it (no SMS is sent: the code goes to the stand-in's log, where the tests read
// it), /app/encryptionCustomerLogin and /app/encryptionPhoneCode check it or the stored password and
// hand out a token, /app/encryptionUpdateUserPwd stores a new password; /captcha is the captcha page
// that DynamicUtils shows before a messaging code is sent. Customers are AppApi's.

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.HashMap;
import java.util.HexFormat;
import java.util.Map;
import java.util.Random;
import java.util.UUID;

import stub.Server.Fail;
import stub.Server.Req;

class LoginApi {
    /** phone -> the last code made for it; a code is used once. */
    static final Map<String, String> codes = new HashMap<>();
    static final Random random = new Random();

    static void install() {
        Server.route("/app/encryptionSendCode", LoginApi::sendCode);
        Server.route("/app/encryptionCustomerLogin", LoginApi::login);
        Server.route("/app/encryptionPhoneCode", q -> codeLogin(q.p("phone"), q.p("code")));
        Server.route("/app/encryptionUpdateUserPwd", LoginApi::setPassword);
        Server.route("/captcha", q -> new Server.Bytes("text/html; charset=utf-8", captcha().getBytes(StandardCharsets.UTF_8)));
    }

    /** The captcha page of DynamicUtils: solving it hands the app a ticket and a random string. */
    static String captcha() {
        String ticket = UUID.randomUUID().toString(), rand = Integer.toString(random.nextInt(1 << 30), 36);
        return "<html><body style='font:16px sans-serif;text-align:center'><p>Confirm that you are a person</p>"
                + "<button onclick='dynamic.result(JSON.stringify({ret:0,ticket:\"" + ticket + "\",randstr:\"" + rand + "\"}))'>I am not a robot</button> "
                + "<button onclick='dynamic.result(JSON.stringify({ret:2}))'>Close</button></body></html>";
    }

    static synchronized Object sendCode(Req q) {
        String phone = q.p("phone");
        if (!phone.matches("\\d{5,15}")) throw new Fail(400, "invalid phone number");
        String code = String.valueOf(100000 + random.nextInt(900000));
        codes.put(phone, code);
        System.out.println("verify code for " + phone + ": " + code);
        return obj("msg", "verify code sent");
    }

    static Object login(Req q) {
        if (!q.p("code").isEmpty()) return codeLogin(q.p("phone"), q.p("code"));
        synchronized (AppApi.class) {
            JsonObject c = byPhone(q.p("phone"));
            if (c == null) throw new Fail(404, "account does not exist");
            if (!AppApi.s(c, "password").isEmpty() && AppApi.s(c, "password").equals(hash(q.p("password")))) {
                return session(c);
            }
            throw new Fail(403, "wrong password");
        }
    }

    /** Checks the code; a phone that no customer has yet becomes a new customer. */
    static Object codeLogin(String phone, String code) {
        synchronized (LoginApi.class) {
            if (code.isEmpty() || !code.equals(codes.get(phone))) throw new Fail(403, "wrong verify code");
            codes.remove(phone);
        }
        synchronized (AppApi.class) {
            JsonObject c = byPhone(phone);
            if (c == null) {
                long id = AppApi.customers.keySet().stream().mapToLong(Long::longValue).max().orElse(0) + 1;
                c = AppApi.obj("customer_id", id, "uid", 0, "phone", phone, "fastkey", "",
                        "username", "user" + phone.substring(Math.max(0, phone.length() - 4)),
                        "portrait", "", "balance", 0, "money", 0, "bills", new JsonArray());
                AppApi.customers.put(id, c);
            }
            return session(c);
        }
    }

    static Object setPassword(Req q) {
        synchronized (AppApi.class) {
            JsonObject c = AppApi.customer(q);
            String pw = q.p("password");
            if (pw.length() < 6) throw new Fail(400, "the password needs at least 6 characters");
            if (!pw.equals(q.p("other_password"))) throw new Fail(400, "the two passwords differ");
            c.addProperty("password", hash(pw));
            return obj("msg", "password set");
        }
    }

    static JsonObject byPhone(String phone) {
        if (phone.isEmpty()) return null;
        return AppApi.customers.values().stream().filter(x -> AppApi.s(x, "phone").equals(phone)).findFirst().orElse(null);
    }

    /** A new token for the customer (its older ones end). */
    static JsonObject session(JsonObject c) {
        long id = c.get("customer_id").getAsLong();
        AppApi.tokens.values().removeIf(v -> v == id);
        String token = UUID.randomUUID().toString().replace("-", "");
        AppApi.tokens.put(token, id);
        return AppApi.obj("customer_id", id, "free_id", c.get("uid").getAsLong(), "identifier", "customer" + id,
                "token", token, "fastkey", AppApi.s(c, "fastkey"), "score_h5_url", "");
    }

    /** {"code": 200, "msg": msg, "data": true}: the app shows the msg. */
    static JsonObject obj(String k, String msg) {
        JsonObject o = Server.ok(true);
        o.addProperty(k, msg);
        return o;
    }

    static String hash(String pw) {
        try {
            return HexFormat.of().formatHex(MessageDigest.getInstance("SHA-256").digest(pw.getBytes(StandardCharsets.UTF_8)));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
