package stub;

// Stand-in for the app's HTTP server (see README): the EncryptApi paths (/app/...), the raw OkGo /
// OkHttpUtils URLs (maintenance check, remote domain configs, /api/logAction), on 127.0.0.1:18080.
// Answers are {"code","msg","data"} computed from data/app.json and the users it stores while it runs.
// Start: java -cp target/server-classes:<gson> stub.Server [port] [data file]

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Base64;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executors;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public class Server {
    static final Gson GSON = new GsonBuilder().serializeNulls().disableHtmlEscaping().create();
    /** The query parameters the app sends AES-encoded (APP.initOkGo, Model.initOkGo). */
    static final List<String> ENCODED = List.of("client_channel", "api_version", "client", "lang", "version",
            "check_type", "check_id", "token", "customId");
    static final byte[] KEY = "velvera-live-key".getBytes(StandardCharsets.UTF_8);
    static final byte[] IV = "velvera-live-iv0".getBytes(StandardCharsets.UTF_8);

    /** Thrown by a handler to answer {"code": code, "msg": msg, "data": null}. */
    static class Fail extends RuntimeException {
        final int code;

        Fail(int code, String msg) {
            super(msg);
            this.code = code;
        }
    }

    /** One request: its path, its query and form parameters (the encoded ones decoded) and its body. */
    public static class Req {
        public final String method, path;
        public final byte[] body;
        final Map<String, List<String>> params = new LinkedHashMap<>();

        Req(HttpExchange ex) throws IOException {
            method = ex.getRequestMethod();
            path = ex.getRequestURI().getPath().replaceAll("/+", "/");
            body = ex.getRequestBody().readAllBytes();
            parse(ex.getRequestURI().getRawQuery());
            String type = ex.getRequestHeaders().getFirst("Content-Type");
            if (type != null && type.startsWith("application/x-www-form-urlencoded")) {
                parse(new String(body, StandardCharsets.UTF_8));
            }
        }

        private void parse(String query) {
            if (query == null || query.isEmpty()) return;
            for (String pair : query.split("&")) {
                int eq = pair.indexOf('=');
                String k = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), StandardCharsets.UTF_8);
                String v = eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8);
                if (ENCODED.contains(k)) v = decode(v);
                params.computeIfAbsent(k, x -> new ArrayList<>()).add(v);
            }
        }

        /** The first non-empty value of the parameter, or "". */
        public String p(String name) {
            for (String v : params.getOrDefault(name, List.of())) {
                if (!v.isEmpty()) return v;
            }
            return "";
        }

        public int i(String name, int def) {
            try {
                return Integer.parseInt(p(name));
            } catch (NumberFormatException e) {
                return def;
            }
        }
    }

    /** An answer that is not JSON: an image, a download. */
    public record Bytes(String type, byte[] data) {
    }

    public interface Handler {
        Object handle(Req req) throws Exception;
    }

    /** Exact paths; a handler's answer is wrapped as {"code": 200, "msg", "data"} unless it is a String
     *  (sent as it is) or already has a "code". */
    static final Map<String, Handler> routes = new LinkedHashMap<>();

    /** Adds a path; the messaging side adds its own (/api/flashapi.php, /upload/upload.php) the same way. */
    public static void route(String path, Handler h) {
        routes.put(path, h);
    }

    /** AES/CBC/PKCS5Padding + Base64, as AESUtil.encode; a value that does not decode stays as it came. */
    static String decode(String v) {
        try {
            Cipher c = Cipher.getInstance("AES/CBC/PKCS5Padding");
            c.init(Cipher.DECRYPT_MODE, new SecretKeySpec(KEY, "AES"), new IvParameterSpec(IV));
            return new String(c.doFinal(Base64.getDecoder().decode(v)), StandardCharsets.UTF_8);
        } catch (Exception e) {
            return v;
        }
    }

    static String encode(String v) throws Exception {
        Cipher c = Cipher.getInstance("AES/CBC/PKCS5Padding");
        c.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(KEY, "AES"), new IvParameterSpec(IV));
        return Base64.getEncoder().encodeToString(c.doFinal(v.getBytes(StandardCharsets.UTF_8)));
    }

    public static JsonObject ok(Object data) {
        JsonObject o = new JsonObject();
        o.addProperty("code", 200);
        o.addProperty("msg", "ok");
        o.add("data", data instanceof JsonElement ? (JsonElement) data : GSON.toJsonTree(data));
        return o;
    }

    static void answer(HttpExchange ex) throws IOException {
        int status = 200;
        String type = "application/json; charset=utf-8";
        Object out;
        try {
            Req req = new Req(ex);
            Handler h = routes.get(req.path);
            if (h == null) h = routes.get(req.path.substring(0, req.path.lastIndexOf('/') + 1));   // "/img/" serves "/img/x.png"
            if (h == null) {
                status = 404;
                out = fail(404, "no such path: " + req.path);
            } else {
                out = h.handle(req);
                if (out instanceof Bytes) {
                    type = ((Bytes) out).type;
                    out = ((Bytes) out).data;
                } else if (!(out instanceof String) && !(out instanceof JsonObject && ((JsonObject) out).has("code"))) {
                    out = ok(out);
                }
            }
        } catch (Fail f) {
            out = fail(f.code, f.getMessage());
        } catch (Exception e) {
            e.printStackTrace();
            status = 500;
            out = fail(500, String.valueOf(e));
        }
        byte[] bytes = out instanceof byte[] ? (byte[]) out
                : (out instanceof String ? (String) out : GSON.toJson(out)).getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, bytes.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(bytes);
        }
    }

    static JsonObject fail(int code, String msg) {
        JsonObject o = new JsonObject();
        o.addProperty("code", code);
        o.addProperty("msg", msg);
        o.add("data", null);
        return o;
    }

    public static void main(String[] args) throws Exception {
        if (args.length > 0 && args[0].equals("encode")) {   // for checks by hand: prints AESUtil.encode(args[1])
            System.out.println(encode(args[1]));
            return;
        }
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 18080;
        File data = new File(args.length > 1 ? args[1] : "stubs/server/data/app.json");
        AppApi.install(data);
        HttpServer http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        http.createContext("/", ex -> {
            try {
                answer(ex);
            } finally {
                ex.close();
            }
        });
        http.setExecutor(Executors.newSingleThreadExecutor());   // one request at a time: the stored state stays consistent
        // the messaging side: websocket on 18081, /api/flashapi.php, /upload/upload.php, /files/
        GoalAlerts.start(stub.im.ImServer.start(http, 18081, data.getParentFile())::alertAll);
        AppApi.fastKeyCheck = stub.im.ImServer::fastKeyMatches;
        http.start();
        System.out.println("stand-in listening on 127.0.0.1:" + port);
    }
}
