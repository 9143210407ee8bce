package stub.im;

// Stand-in for the messaging server's HTTP calls (see README): /api/flashapi.php (form field
// win_param, a JSON envelope whose "method" names the call and "param" holds its fields),
// /upload/upload.php (multipart) and the download of uploaded files under /files/.

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.Map;
import java.util.Random;

import net.BaseMsgStruct.chat_msg;

class ImHttp {
    private final ImStore store;
    private final ImSocket socket;
    private final String host, wsHost;
    private final int wsPort;
    private final Random random = new Random();

    ImHttp(ImStore store, ImSocket socket, String host, String wsHost, int wsPort) {
        this.store = store;
        this.socket = socket;
        this.host = host;
        this.wsHost = wsHost;
        this.wsPort = wsPort;
    }

    void register(HttpServer http) {
        http.createContext("/api/flashapi.php", ex -> answer(ex, api(form(read(ex), "win_param"))));
        http.createContext("/upload/upload.php", ex -> answer(ex, upload(ex)));
        http.createContext("/files/", this::download);
    }

    static byte[] read(HttpExchange ex) throws IOException {
        InputStream in = ex.getRequestBody();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        for (int n; (n = in.read(buf)) > 0; ) {
            out.write(buf, 0, n);
        }
        return out.toByteArray();
    }

    static String form(byte[] body, String name) throws IOException {
        for (String pair : new String(body, StandardCharsets.UTF_8).split("&")) {
            int i = pair.indexOf('=');
            if (i > 0 && URLDecoder.decode(pair.substring(0, i), "UTF-8").equals(name)) {
                return URLDecoder.decode(pair.substring(i + 1), "UTF-8");
            }
        }
        return "{}";
    }

    static void answer(HttpExchange ex, JsonObject o) throws IOException {
        byte[] b = o.toString().getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        ex.sendResponseHeaders(200, b.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(b);
        }
    }

    static JsonObject ret(int ret, String msg) {
        JsonObject o = new JsonObject();
        o.addProperty("ret", ret);
        o.addProperty("msg", msg);
        return o;
    }

    static String str(JsonObject o, String key) {
        return o.has(key) && !o.get(key).isJsonNull() ? o.get(key).getAsString() : "";
    }

    JsonObject api(String winParam) {
        JsonObject req = new Gson().fromJson(winParam, JsonObject.class);
        JsonObject p = req.has("param") ? req.getAsJsonObject("param") : new JsonObject();
        String method = str(req, "method");
        synchronized (store) {
            ImStore.User me = req.has("uid") ? store.users.get(req.get("uid").getAsInt()) : null;
            switch (method) {
                case "IMUser.passwdLogin": {
                    ImStore.User u = store.byPhone(str(p, "uno"));
                    if (u == null) {
                        return ret(3, "account does not exist");
                    }
                    return u.password.equalsIgnoreCase(str(p, "loginpasswd")) && !u.password.isEmpty()
                            ? userBean(u) : ret(2, "wrong password");
                }
                case "IMUser.verifyLogin":
                case "IMUser.registerUser": {
                    String phone = str(p, "uno");
                    if (!checkCode(phone, str(p, "verifycode"))) {
                        return ret(4, "wrong verify code");
                    }
                    ImStore.User u = store.byPhone(phone);
                    if (u == null) {
                        u = store.register(phone, p.has("fname") ? str(p, "fname") : "User" + phone.substring(Math.max(0, phone.length() - 4)));
                        u.zone = str(p, "zone");
                    }
                    return userBean(u);
                }
                case "IMUser.fastLogin": {
                    ImStore.User u = store.byPhone(str(p, "uno"));
                    return u != null && !u.fastkey.isEmpty() && u.fastkey.equals(str(p, "fastkey"))
                            ? userBean(u) : ret(5, "please log in again");
                }
                case "IMUser.guestLogin": {
                    ImStore.User u = store.register("", "");
                    u.nick = "Guest" + u.uid;
                    return userBean(u);
                }
                case "IMTools.getValid": {
                    String phone = str(p, "uno");
                    if (!phone.matches("\\d{5,15}")) {
                        return ret(100, "invalid phone number");
                    }
                    String type = p.has("m0") ? str(p, "m0") : str(p, "mtype");
                    ImStore.User u = store.byPhone(phone);
                    if ("0".equals(type) && u != null && p.has("m0")) {
                        return ret(101, "phone number registered");
                    }
                    if ("1".equals(type) && u == null && p.has("m0")) {   // the log-in screens ask with mtype 1 for new phones too
                        return ret(102, "phone number not registered");
                    }
                    String code = String.valueOf(100000 + random.nextInt(900000));
                    store.codes.put(phone, code);
                    // the SMS gateway stand-in: the code goes to the stand-in's log
                    System.out.println("verify code for " + phone + ": " + code);
                    return ret(0, "");
                }
                case "IMTools.forgetLoginPassWD":
                case "IMTools.forgetPayPassWD": {
                    ImStore.User u = store.byPhone(str(p, "uno"));
                    if (u == null || !checkCode(u.phone, str(p, "verifycode"))) {
                        return ret(4, "wrong verify code");
                    }
                    if (method.contains("Login")) {
                        u.password = str(p, "newpasswd");
                    } else {
                        u.paypassword = str(p, "newpasswd");
                    }
                    return ret(0, "");
                }
                case "IMTools.sendChatMsg": {
                    ImStore.User from = store.users.get(p.get("senduid").getAsInt()), to = store.users.get(p.get("recvuid").getAsInt());
                    if (from == null || to == null) {
                        return ret(1, "no such user");
                    }
                    chat_msg msg = store.store(chat_msg.newBuilder().setChatkey(ImStore.chatKey(from.uid, to.uid))
                            .setUid(from.uid).setNickname(ImSocket.bs(from.nick)).setHeadurl(ImSocket.bs(from.head))
                            .setMsgtype(p.has("msgtype") ? p.get("msgtype").getAsInt() : 14).setContent(ImSocket.bs(str(p, "content"))));
                    socket.deliver(to.uid, msg);
                    JsonObject o = ret(0, "");
                    o.addProperty("content", msg.getChatmsgno());
                    return o;
                }
                case "IMTools.saveClienterrorlog":
                    return ret(0, "");
                case "IMTools.getHeadList": {   // the preset heads, drawn by the app server's /img/
                    JsonObject o = ret(0, "");
                    JsonArray a = new JsonArray();
                    store.heads.forEach(h -> a.add(host + "/img/" + h));
                    o.add("data", a);
                    return o;
                }
                default:
                    return me == null ? ret(1, "please log in") : user(method, p, me);
            }
        }
    }

    /** The calls of a logged-in user. */
    private JsonObject user(String method, JsonObject p, ImStore.User me) {
        switch (method) {
            case "IMTools.setLoginPassWD":
                me.password = str(p, "loginpasswd");
                return ret(0, "");
            case "IMTools.setPayPassWD":
                me.paypassword = str(p, "paypasswd");
                return ret(0, "");
            case "IMTools.modifyLoginPassWD":
            case "IMTools.modifyPayPassWD": {
                boolean login = method.contains("Login");
                String old = login ? me.password : me.paypassword;
                if (!old.equalsIgnoreCase(str(p, "oldpasswd"))) {
                    return ret(11, "wrong password");
                }
                if (login) {
                    me.password = str(p, "newpasswd");
                } else {
                    me.paypassword = str(p, "newpasswd");
                }
                return ret(0, "");
            }
            case "IMTools.getLoginPasswdState":
            case "IMTools.getPayPasswdState": {
                JsonObject o = ret(0, "");
                o.addProperty("isset", (method.contains("Login") ? me.password : me.paypassword).isEmpty() ? 0 : 1);
                return o;
            }
            case "IMTools.getAgoraToken": {
                // the token of a voice channel named after one of the caller's chats (the voice service itself is not rebuilt)
                long key = Long.parseLong("0" + str(p, "channelname").replaceAll("\\D", ""));
                boolean mine = ImStore.chatKey(me.uid, ImStore.other(key, me.uid)) == key;
                JsonObject o = ret(mine ? 0 : 1, mine ? "" : "not a chat of yours");
                o.addProperty("token", mine ? me.uid + ":" + key : "");
                return o;
            }
            case "IMUser.setFname":
                me.fname = str(p, "fname");
                return ret(0, "");
            case "IMTools.complaint": {
                JsonObject o = ret(0, "");
                o.addProperty("content", !str(p, "content").isEmpty() || !str(p, "title").isEmpty());
                System.out.println("complaint from " + me.uid + ": " + p);
                return o;
            }
            case "IMTools.getGroupCodeByGroupKey":
            case "IMUser.getGroupQRcode": {
                ImStore.Group g = store.groups.get(Long.parseLong("0" + str(p, "groupkey")));
                if (g == null || !g.members.containsKey(me.uid)) {
                    return ret(1, "not a member");
                }
                JsonObject o = ret(0, "");
                o.addProperty("content", String.valueOf(g.code));
                // the picture of the link that this member shows (AppApi.image draws it) and until when it joins
                o.addProperty("groupqrcode", host + "/img/qrcode-group-" + g.key + "-" + me.uid + ".png");
                o.addProperty("expiretm", qrExpiry(g));
                return o;
            }
            case "IMTools.getQRCodeContent": {
                // the links this stand-in reads: key=freelan with type=1&uid=N (a user) or
                // type=3&groupkey=N&uid=M (group N, that its member M invites to)
                Map<String, String> q = new HashMap<>();
                for (String kv : str(p, "qrcodeurl").replaceAll("^.*\\?", "").split("&")) {
                    String[] a = kv.split("=", 2);
                    q.put(a[0], a.length == 2 ? a[1] : "");
                }
                int type = q.getOrDefault("type", "").matches("\\d+") ? Integer.parseInt(q.get("type")) : 0;
                ImStore.User u = q.getOrDefault("uid", "").matches("\\d+") ? store.users.get(Integer.parseInt(q.get("uid"))) : null;
                ImStore.Group g = q.getOrDefault("groupkey", "").matches("\\d+") ? store.groups.get(Long.parseLong(q.get("groupkey"))) : null;
                JsonObject c = new JsonObject();
                c.addProperty("key", q.get("key"));
                c.addProperty("type", type);
                if (u != null) {
                    c.addProperty("uid", u.uid);
                    c.addProperty("phonenum", u.phone);
                }
                if (type == 3 && g != null) {
                    c.addProperty("groupkey", g.key);
                    c.addProperty("verify", String.valueOf(g.code));
                    c.addProperty("expiretm", qrExpiry(g));
                }
                boolean known = "freelan".equals(q.get("key")) && u != null && (type == 1 || type == 3 && g != null && g.members.containsKey(u.uid));
                JsonObject o = ret(0, "");
                o.add("content", c);
                o.addProperty("result", known ? 0 : 1);
                return o;
            }
            case "IMTools.getInviteData": {
                // the invite link (the one the user's share QR shows: downurlcode?fid=N) and the text it is shared with
                JsonObject o = ret(0, ""), c = new JsonObject();
                String link = host + "/invite?fid=" + me.fid;
                c.addProperty("inviteqrcodeurl", link);
                c.addProperty("qrcodecontent", me.nick + " invites you, code " + me.fid + ": " + link);
                o.add("content", c);
                return o;
            }
            default:
                return ret(1, "unknown method " + method);
        }
    }

    /** Until when the group's QR code is valid (s): a week from when it was first shown, then renewed once past. */
    private static int qrExpiry(ImStore.Group g) {
        if (g.qrexpire < ImStore.now()) {
            g.qrexpire = ImStore.now() + 7 * 24 * 3600;
        }
        return g.qrexpire;
    }

    private boolean checkCode(String phone, String code) {
        String c = store.codes.get(phone);
        if (c != null && c.equals(code)) {
            store.codes.remove(phone);
            return true;
        }
        return false;
    }

    private JsonObject userBean(ImStore.User u) {
        JsonObject o = ret(0, "");
        String key = u.fastkey.isEmpty() ? store.newFastKey(u) : u.fastkey;
        JsonObject user = new JsonObject();
        user.addProperty("uid", u.uid);
        user.addProperty("fid", u.fid);
        user.addProperty("nickname", u.nick);
        user.addProperty("headurl", u.head);
        user.addProperty("sign", u.sign);
        user.addProperty("region", u.region);
        user.addProperty("phonenum", u.phone);
        user.addProperty("zone", u.zone);
        user.addProperty("usertype", u.usertype);
        user.addProperty("vipLevel", u.viplevel);
        user.addProperty("coin", u.coin);
        user.addProperty("fname", u.fname);
        user.addProperty("qrcode", host + "/img/qrcode-uid-" + u.uid + ".png");   // the picture of the user's QR code (AppApi.image)
        user.addProperty("fastkey", key);
        user.addProperty("serverIp", wsHost);
        user.addProperty("serverPort", wsPort);
        user.addProperty("pay_pwd_flag", !u.paypassword.isEmpty());
        o.add("user", user);
        o.addProperty("fastkey", key);
        JsonObject server = new JsonObject();
        server.addProperty("ip", wsHost);
        server.addProperty("port", wsPort);
        JsonArray servers = new JsonArray();
        servers.add(server);
        o.add("server", servers);
        JsonObject push = new JsonObject();
        push.addProperty("pushurl", host);
        o.add("pushurl", push);
        JsonObject share = new JsonObject();
        share.addProperty("downurl", host + "/invite?fid=" + u.fid);
        o.add("shareurl", share);
        o.addProperty("downurlcode", host + "/invite");
        return o;
    }

    /** Keeps the first file part of the multipart body; answers its download url. */
    private JsonObject upload(HttpExchange ex) throws IOException {
        String type = ex.getRequestHeaders().getFirst("Content-Type");
        byte[] body = read(ex);
        int b = type == null ? -1 : type.indexOf("boundary=");
        if (b < 0) {
            return ret(1, "no file");
        }
        String text = new String(body, StandardCharsets.ISO_8859_1);
        String boundary = "--" + type.substring(b + 9).replace("\"", "");
        for (String part : text.split(java.util.regex.Pattern.quote(boundary))) {
            int head = part.indexOf("\r\n\r\n");
            java.util.regex.Matcher m = java.util.regex.Pattern.compile("filename=\"([^\"]*)\"").matcher(part);
            if (head > 0 && m.find() && m.start() < head) {
                String name = System.nanoTime() + "_" + m.group(1).replaceAll("[^A-Za-z0-9._-]", "_");
                byte[] data = part.substring(head + 4, part.length() - 2).getBytes(StandardCharsets.ISO_8859_1);
                Files.write(new File(store.fileDir, name).toPath(), data);
                String url = host + "/files/" + name;
                JsonObject o = ret(0, ""), d = new JsonObject();
                o.addProperty("fileurl", url);
                d.addProperty("imgurl", url);
                o.add("data", d);
                return o;
            }
        }
        return ret(1, "no file");
    }

    private void download(HttpExchange ex) throws IOException {
        String name = ex.getRequestURI().getPath().substring("/files/".length());
        File f = new File(store.fileDir, name);
        if (!f.isFile()) {
            ex.sendResponseHeaders(404, -1);
            ex.close();
            return;
        }
        ex.sendResponseHeaders(200, f.length());
        try (OutputStream out = ex.getResponseBody()) {
            Files.copy(f.toPath(), out);
        }
    }
}
