/*
 * Keeps all data in memory. The constructor reads three things from the seed file: users, preset
 * head names, and rooms with their ad JSON. For each user it stores the MD5 hex of the seeded
 * password and sets fid equal to uid. The register and new* methods hand out ids from counters
 * that start at fixed values. A private chat's key packs both uids, with the smaller one in the
 * high 32 bits. store numbers each chat's messages from 1 upward.
 */
package stub.im;

// Stand-in for the messaging server's data (see README): users (the anchors' accounts among them),
// friends, groups, chat rooms with their ads, messages and red packets, seeded from data/im.json and
// kept while the stand-in runs.

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.File;
import java.io.FileReader;
import java.io.Reader;
import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import net.BaseMsgStruct;

public class ImStore {
    public static class User {
        public int uid, fid, privacy, usertype, viplevel, lastlogout;
        public String phone = "", password = "", paypassword = "", nick = "", head = "", sign = "", region = "",
                zone = "86", fname = "", fastkey = "";
        public int coin = 10000;
        public final Map<Integer, String> alias = new HashMap<>();
        public final Set<Integer> friends = new HashSet<>();
        public final Set<Integer> black = new HashSet<>();
        public final Map<String, String> contacts = new LinkedHashMap<>();   // phone -> name
    }

    public static class Apply {
        public long aid;
        public int from, to, state, time;
        public String source = "";
    }

    public static class Group {
        public long key;
        public int host, chatmsgno, attrversion, notifyversion, isforbid, addLimits, sendMsgLimits, code, qrexpire;
        public int infoLimits = 3, lookLimits = 3, forbidbegintm = 21, forbidendtm = 8;
        public String name = "", notify = "", head = "";
        public final Map<Integer, String> members = new LinkedHashMap<>();   // uid -> nickname in the group
        public final Map<Integer, Integer> admins = new LinkedHashMap<>();   // uid -> permission bits
        public final Map<Integer, Integer> forbid = new HashMap<>();         // uid -> muted until (s)
    }

    public static class Room {
        public long key;
        public int host, createtm, chatmsgno;
        public String name = "", pic = "";
        public final Set<Integer> admins = new HashSet<>(), forbid = new HashSet<>(), kicked = new HashSet<>(),
                online = new LinkedHashSet<>();
        public final List<BaseMsgStruct.chat_msg> msgs = new ArrayList<>();
        public final List<String> ads = new ArrayList<>();   // MessageAd JSON: adType 1 in the room's chat, 2 over a private chat
    }

    public static class RedBag {
        public int id, uid, type, value, num, time, cointype, chatmsgno;
        public long chatkey;
        public String name = "";
        public final List<BaseMsgStruct.redbag_get_record> records = new ArrayList<>();
    }

    public final Map<Integer, User> users = new LinkedHashMap<>();
    public final Map<Long, Apply> applies = new LinkedHashMap<>();
    public final Map<Long, Group> groups = new LinkedHashMap<>();
    public final Map<Long, Room> rooms = new LinkedHashMap<>();
    public final Map<Integer, RedBag> redBags = new HashMap<>();
    public final Map<Long, List<BaseMsgStruct.chat_msg>> messages = new HashMap<>();
    public final Map<Long, Integer> chatmsgno = new HashMap<>();
    public final Map<Integer, List<BaseMsgStruct.chat_msg>> offline = new HashMap<>();
    public final Map<Long, int[]> chatSettings = new HashMap<>();   // chatkey -> {snap time, copy allowed, background}
    public final Map<String, Integer> payAuth = new HashMap<>();     // auth code -> uid
    public final Map<String, String> codes = new HashMap<>();        // phone -> verify code
    public final Map<String, String> files = new HashMap<>();        // stored file name -> path
    public final List<String> heads = new ArrayList<>();              // the preset head pictures' names
    public final File fileDir;
    private int nextUid = 20000, nextRedBag = 1;
    private long nextAid = 1, nextGroup = 200000;

    public ImStore(File seed, File fileDir) throws Exception {
        this.fileDir = fileDir;
        fileDir.mkdirs();
        try (Reader r = new FileReader(seed)) {
            JsonObject o = new Gson().fromJson(r, JsonObject.class);
            for (JsonElement e : o.getAsJsonArray("users")) {
                JsonObject j = e.getAsJsonObject();
                User u = new User();
                u.uid = j.get("uid").getAsInt();
                u.fid = u.uid;
                u.phone = j.get("phone").getAsString();
                u.password = md5(j.get("password").getAsString());
                u.nick = j.get("nick").getAsString();
                u.usertype = j.has("usertype") ? j.get("usertype").getAsInt() : 0;
                users.put(u.uid, u);
            }
            o.getAsJsonArray("heads").forEach(e -> heads.add(e.getAsString()));
            JsonArray rs = o.getAsJsonArray("rooms");
            for (JsonElement e : rs) {
                JsonObject j = e.getAsJsonObject();
                Room room = new Room();
                room.key = j.get("key").getAsLong();
                room.name = j.get("name").getAsString();
                room.host = j.get("host").getAsInt();
                room.createtm = now();
                if (j.has("ads")) {
                    j.getAsJsonArray("ads").forEach(ad -> room.ads.add(ad.toString()));
                }
                rooms.put(room.key, room);
            }
        }
    }

    public static int now() {
        return (int) (System.currentTimeMillis() / 1000);
    }

    public static String md5(String s) {
        try {
            byte[] d = MessageDigest.getInstance("MD5").digest(s.getBytes(StandardCharsets.UTF_8));
            return String.format("%032x", new BigInteger(1, d));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    public static long chatKey(long a, long b) {
        return a < b ? (a << 32) + b : (b << 32) + a;
    }

    public static boolean isPrivate(long chatKey) {
        return (chatKey >>> 32) != 0;
    }

    public static int other(long chatKey, int uid) {
        int high = (int) (chatKey >>> 32), low = (int) chatKey;
        return high == uid ? low : high;
    }

    public User byPhone(String phone) {
        for (User u : users.values()) {
            if (u.phone.equals(phone) || String.valueOf(u.fid).equals(phone)) {
                return u;
            }
        }
        return null;
    }

    public User register(String phone, String nick) {
        User u = new User();
        u.uid = nextUid++;
        u.fid = u.uid;
        u.phone = phone;
        u.nick = nick;
        users.put(u.uid, u);
        return u;
    }

    public String newFastKey(User u) {
        u.fastkey = UUID.randomUUID().toString().replace("-", "");
        return u.fastkey;
    }

    public Apply apply(int from, int to, String source) {
        for (Apply a : applies.values()) {
            if (a.from == from && a.to == to && a.state == 0) {
                a.source = source;
                return a;
            }
        }
        Apply a = new Apply();
        a.aid = nextAid++;
        a.from = from;
        a.to = to;
        a.source = source;
        a.time = now();
        applies.put(a.aid, a);
        return a;
    }

    public Group newGroup(int host, String name, String head) {
        Group g = new Group();
        g.key = nextGroup++;
        g.host = host;
        g.name = name;
        g.head = head;
        g.code = 100000 + (int) (Math.random() * 900000);
        g.members.put(host, "");
        groups.put(g.key, g);
        return g;
    }

    public RedBag newRedBag() {
        RedBag b = new RedBag();
        b.id = nextRedBag++;
        b.time = now();
        redBags.put(b.id, b);
        return b;
    }

    /** Gives the message its number and time in its chat and keeps it. */
    public BaseMsgStruct.chat_msg store(BaseMsgStruct.chat_msg.Builder m) {
        int no = chatmsgno.merge(m.getChatkey(), 1, Integer::sum);
        BaseMsgStruct.chat_msg msg = m.setChatmsgno(no).setMsgtime(now()).build();
        messages.computeIfAbsent(msg.getChatkey(), k -> new ArrayList<>()).add(msg);
        return msg;
    }

    public int[] settings(long chatKey) {
        return chatSettings.computeIfAbsent(chatKey, k -> new int[3]);
    }
}
