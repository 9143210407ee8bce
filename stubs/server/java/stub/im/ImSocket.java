package stub.im;

// Stand-in for the messaging server's websocket (see README). Frames: the 4-byte id of
// MsgDefine.CLIENT_MSG_ID, then the protobuf body of the message of that name (src/main/proto).

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.protobuf.ByteString;
import com.google.protobuf.Message;

import org.java_websocket.WebSocket;
import org.java_websocket.handshake.ClientHandshake;
import org.java_websocket.server.WebSocketServer;

import java.net.InetSocketAddress;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import net.BaseMsgStruct.base_info;
import net.BaseMsgStruct.chat_msg;
import net.BaseMsgStruct.chat_room_info;
import net.BaseMsgStruct.friend_apply;
import net.BaseMsgStruct.friend_info;
import net.BaseMsgStruct.group_base_info;
import net.BaseMsgStruct.redbag_get_record;
import net.ClientLogicMsg.*;
import net.MsgDefine.CLIENT_MSG_ID;

public class ImSocket extends WebSocketServer {
    static final int GROUP_MAX = 500;
    private final ImStore store;
    private final Map<Integer, Set<WebSocket>> online = new HashMap<>();

    public ImSocket(ImStore store, int port) {
        super(new InetSocketAddress("127.0.0.1", port));
        this.store = store;
        setReuseAddr(true);
    }

    @Override
    public void onOpen(WebSocket conn, ClientHandshake handshake) {
    }

    @Override
    public void onClose(WebSocket conn, int code, String reason, boolean remote) {
        synchronized (store) {
            Integer uid = conn.getAttachment();
            if (uid != null) {
                Set<WebSocket> set = online.get(uid);
                if (set != null && set.remove(conn) && set.isEmpty()) {
                    online.remove(uid);
                    store.users.get(uid).lastlogout = ImStore.now();
                    for (ImStore.Room r : store.rooms.values()) {
                        r.online.remove(uid);
                    }
                }
            }
        }
    }

    @Override
    public void onMessage(WebSocket conn, String message) {
    }

    @Override
    public void onMessage(WebSocket conn, ByteBuffer frame) {
        try {
            CLIENT_MSG_ID cmd = CLIENT_MSG_ID.forNumber(frame.getInt());
            if (cmd == null) {
                return;
            }
            Class<?> type = Class.forName("net.ClientLogicMsg$" + cmd.name().toLowerCase());
            Message body = (Message) type.getMethod("parseFrom", ByteBuffer.class).invoke(null, frame);
            synchronized (store) {
                Integer uid = conn.getAttachment();
                if (cmd == CLIENT_MSG_ID.MSG_LOGIN_REQ) {
                    login(conn, (msg_login_req) body);
                } else if (uid != null) {
                    handle(conn, store.users.get(uid), cmd, body);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onError(WebSocket conn, Exception ex) {
        ex.printStackTrace();
    }

    @Override
    public void onStart() {
    }

    static CLIENT_MSG_ID idOf(Message m) {
        return CLIENT_MSG_ID.valueOf(m.getDescriptorForType().getName().toUpperCase());
    }

    static void send(WebSocket conn, Message m) {
        byte[] body = m.toByteArray();
        ByteBuffer b = ByteBuffer.allocate(4 + body.length);
        b.putInt(idOf(m).getNumber()).put(body).flip();
        if (conn.isOpen()) {
            conn.send(b);
        }
    }

    void push(int uid, Message m) {
        Set<WebSocket> set = online.get(uid);
        if (set != null) {
            for (WebSocket c : set) {
                send(c, m);
            }
        }
    }

    /**
     * To the receiver now when online; it also stays in the receiver's offline data until the
     * receiver confirms it read that chat up to it.
     */
    void deliver(int uid, chat_msg msg) {
        store.offline.computeIfAbsent(uid, k -> new ArrayList<>()).add(msg);
        push(uid, msg_chat_msg_nty.newBuilder().setMsg(msg).build());
    }

    static ByteString bs(String s) {
        return ByteString.copyFromUtf8(s == null ? "" : s);
    }

    base_info info(ImStore.User u) {
        return base_info.newBuilder().setUid(u.uid).setFid(u.fid).setHeadurl(bs(u.head)).setNickname(bs(u.nick))
                .setPhonenum(bs(u.phone)).setLastlogouttime(online.containsKey(u.uid) ? 0 : u.lastlogout)
                .setSign(bs(u.sign)).setRegion(bs(u.region)).setViplevel(u.viplevel).setUsertype(u.usertype)
                .setQrcode(bs("uid=" + u.uid)).setPrivacy(u.privacy)
                .addCoinList(net.BaseMsgStruct.coin_info.newBuilder().setCoin(u.coin)).build();
    }

    friend_info friend(ImStore.User me, ImStore.User f) {
        return friend_info.newBuilder().setInfo(info(f)).setAlias(bs(me.alias.get(f.uid)))
                .setIsblack(me.black.contains(f.uid) ? 1 : 0).build();
    }

    group_base_info group(ImStore.Group g) {
        group_base_info.Builder b = group_base_info.newBuilder().setGroupkey(g.key).setChatmsgno(g.chatmsgno)
                .setAttrversion(g.attrversion).setGrouphost(g.host).setGroupname(bs(g.name))
                .setGroupnotify(bs(g.notify)).setInfoLimits(g.infoLimits).setAddLimits(g.addLimits)
                .setLookLimits(g.lookLimits).setSendMsgLimits(g.sendMsgLimits).setNotifyversion(g.notifyversion)
                .setForbidbegintm(g.forbidbegintm).setForbidendtm(g.forbidendtm).setIsforbid(g.isforbid)
                .setMemberCnt(g.members.size()).setGroupheadurl(bs(g.head));
        int on = 0;
        for (int uid : g.members.keySet()) {
            on += online.containsKey(uid) ? 1 : 0;
        }
        for (Map.Entry<Integer, Integer> a : g.admins.entrySet()) {
            b.addAdmins(net.BaseMsgStruct.group_admin.newBuilder().setAdminuid(a.getKey()).setPermission(a.getValue()));
        }
        return b.setOnlineCnt(on).build();
    }

    chat_room_info room(ImStore.Room r) {
        return chat_room_info.newBuilder().setRoomkey(r.key).setRoomname(bs(r.name)).setPic(bs(r.pic))
                .setRoomhost(r.host).setCreatetm(r.createtm).setUsercnt(r.online.size()).build();
    }

    friend_apply apply(ImStore.Apply a) {
        return friend_apply.newBuilder().setAid(a.aid).setInfo(info(store.users.get(a.from))).setSource(bs(a.source))
                .setApplystate(a.state).setApplytime(a.time).build();
    }

    /** Tells every member (and the ones just removed) the group as it now is. */
    void groupChanged(ImStore.Group g, List<Integer> removed) {
        g.attrversion++;
        msg_group_info_nty nty = msg_group_info_nty.newBuilder().setGroup(group(g)).build();
        for (int uid : g.members.keySet()) {
            push(uid, nty);
        }
        if (removed != null) {
            msg_group_info_nty del = msg_group_info_nty.newBuilder().setGroup(group(g)).setIsdel(1).build();
            for (int uid : removed) {
                push(uid, del);
            }
        }
    }

    /** A tip (type 10000) in the group's chat, from the system. */
    void groupTip(ImStore.Group g, String text) {
        chat_msg msg = store.store(chat_msg.newBuilder().setChatkey(g.key).setMsgtype(10000).setContent(bs(text)));
        g.chatmsgno = msg.getChatmsgno();
        for (int uid : g.members.keySet()) {
            deliver(uid, msg);
        }
    }

    private void login(WebSocket conn, msg_login_req req) {
        ImStore.User u = store.users.get(req.getUid());
        boolean ok = u != null && !u.fastkey.isEmpty() && u.fastkey.equals(req.getFastkey().toStringUtf8());
        if (ok) {
            conn.setAttachment(u.uid);
            online.computeIfAbsent(u.uid, k -> new HashSet<>()).add(conn);
        }
        send(conn, msg_login_rep.newBuilder().setResult(ok ? 1 : 0).setServertime(ImStore.now())
                .setUser(ok ? info(u) : base_info.getDefaultInstance()).build());
    }

    private boolean isAdmin(ImStore.Group g, int uid) {
        return g.host == uid || g.admins.containsKey(uid);
    }

    private void handle(WebSocket conn, ImStore.User me, CLIENT_MSG_ID cmd, Message body) {
        switch (cmd) {
            case MSG_GET_OFFLINE_DATA_REQ: {
                List<chat_msg> list = store.offline.get(me.uid);
                send(conn, msg_get_offline_data_rep.newBuilder().addAllMsgs(list == null ? new ArrayList<>() : list).build());
                break;
            }
            case MSG_SEND_PRIVATE_MSG_REQ:
                sendPrivate(conn, me, ((msg_send_private_msg_req) body).getMsg());
                break;
            case MSG_SEND_GROUP_MSG_REQ:
                sendGroup(conn, me, ((msg_send_group_msg_req) body).getMsg());
                break;
            case MSG_SEND_CHATROOM_MSG_REQ:
                sendRoom(conn, me, ((msg_send_chatroom_msg_req) body).getMsg());
                break;
            case MSG_CONFIRM_READ_REQ: {
                msg_confirm_read_req req = (msg_confirm_read_req) body;
                List<chat_msg> list = store.offline.get(me.uid);
                if (list != null) {
                    list.removeIf(m -> m.getChatkey() == req.getChatkey() && m.getChatmsgno() <= req.getChatmsgno());
                }
                break;
            }
            case MSG_SET_CHAT_SETTING_REQ: {
                msg_set_chat_setting_req req = (msg_set_chat_setting_req) body;
                store.settings(req.getChatkey())[Math.max(0, Math.min(2, req.getType() - 1))] = req.getValue();
                msg_set_chat_setting_rep rep = msg_set_chat_setting_rep.newBuilder().setResult(1)
                        .setChatkey(req.getChatkey()).setType(req.getType()).setValue(req.getValue()).build();
                for (int uid : members(req.getChatkey(), me.uid)) {
                    push(uid, rep);
                }
                break;
            }
            case MSG_GET_SCREENSHOT_REQ: {
                long key = ((msg_get_screenshot_req) body).getChatkey();
                int[] s = store.settings(key);
                send(conn, msg_get_screenshot_rep.newBuilder().setChatkey(key).setValue(s[1]).setSnaptime(s[0]).build());
                break;
            }
            case MSG_GET_USER_INFO_REQ: {
                msg_get_user_info_req req = (msg_get_user_info_req) body;
                ImStore.User u = req.getUid() > 0 ? store.users.get(req.getUid()) : store.byPhone(req.getPhone().toStringUtf8());
                send(conn, msg_get_user_info_rep.newBuilder().setResult(u == null ? 0 : 1)
                        .setUser(u == null ? base_info.getDefaultInstance() : info(u)).build());
                break;
            }
            case MSG_SET_USER_INFO_REQ:
                setUserInfo(conn, me, (msg_set_user_info_req) body);
                break;
            case MSG_GET_FRIEND_LIST_REQ: {
                msg_get_friend_list_rep.Builder b = msg_get_friend_list_rep.newBuilder();
                for (int f : me.friends) {
                    b.addFriends(friend(me, store.users.get(f)));
                }
                for (int f : me.black) {
                    if (!me.friends.contains(f)) {
                        b.addFriends(friend(me, store.users.get(f)));
                    }
                }
                send(conn, b.build());
                break;
            }
            case MSG_ADD_FRIEND_REQ: {
                msg_add_friend_req req = (msg_add_friend_req) body;
                ImStore.User u = req.getFid() > 0 ? store.users.get(req.getFid()) : store.byPhone(req.getPhone().toStringUtf8());
                if (u == null && req.getFid() > 0) {
                    u = store.byPhone(String.valueOf(req.getFid()));
                }
                int result;
                if (u == null || u.uid == me.uid) {
                    result = 3;
                } else if (me.friends.contains(u.uid)) {
                    result = 25;
                } else {
                    result = 1;
                    ImStore.Apply a = store.apply(me.uid, u.uid, req.getSource().toStringUtf8());
                    push(u.uid, msg_apply_friend_nty.newBuilder().setApply(apply(a)).build());
                }
                send(conn, msg_add_friend_rep.newBuilder().setResult(result).build());
                break;
            }
            case MSG_GET_APPLY_LIST_REQ: {
                msg_get_apply_list_rep.Builder b = msg_get_apply_list_rep.newBuilder();
                for (ImStore.Apply a : store.applies.values()) {
                    if (a.to == me.uid) {
                        b.addApplys(apply(a));
                    }
                }
                send(conn, b.build());
                break;
            }
            case MSG_HANDLE_APPLY_REQ: {
                msg_handle_apply_req req = (msg_handle_apply_req) body;
                ImStore.Apply a = null;
                for (ImStore.Apply x : store.applies.values()) {
                    // the screens name the applicant's uid; an apply id is taken too
                    if (x.to == me.uid && x.state == 0 && (x.from == req.getAid() || x.aid == req.getAid())) {
                        a = x;
                    }
                }
                int result = 0;
                if (a != null) {
                    result = 1;
                    a.state = req.getIsagree() == 1 ? 1 : 2;
                    if (a.state == 1) {
                        ImStore.User other = store.users.get(a.from);
                        me.friends.add(other.uid);
                        other.friends.add(me.uid);
                        push(other.uid, msg_friend_change_nty.newBuilder().setFriend(friend(other, me)).build());
                        chat_msg hello = store.store(chat_msg.newBuilder().setChatkey(ImStore.chatKey(me.uid, other.uid))
                                .setMsgtype(10000).setUid(me.uid).setContent(bs(a.source)));
                        deliver(other.uid, hello);
                        deliver(me.uid, hello);
                    }
                }
                send(conn, msg_handle_apply_rep.newBuilder().setResult(result).setAid(req.getAid())
                        .setUid(a == null ? 0 : a.from).setIsagree(a == null ? 0 : a.state).build());
                break;
            }
            case MSG_DELETE_FRIEND_REQ: {
                int uid = ((msg_delete_friend_req) body).getUid();
                ImStore.User u = store.users.get(uid);
                boolean ok = u != null && me.friends.remove(uid);
                if (ok) {
                    u.friends.remove(me.uid);
                    push(uid, msg_friend_change_nty.newBuilder().setFriend(friend(u, me)).setIsdel(1).build());
                }
                send(conn, msg_delete_friend_rep.newBuilder().setResult(ok ? 1 : 0).setUid(uid).build());
                break;
            }
            case MSG_MODIFY_ALIAS_REQ: {
                msg_modify_alias_req req = (msg_modify_alias_req) body;
                ImStore.User u = store.users.get(req.getUid());
                if (u != null) {
                    me.alias.put(u.uid, req.getAlias().toStringUtf8());
                }
                send(conn, msg_modify_alias_rep.newBuilder().setResult(u == null ? 0 : 1)
                        .setFriend(u == null ? friend_info.getDefaultInstance() : friend(me, u)).build());
                break;
            }
            case MSG_SET_BLACK_REQ: {
                msg_set_black_req req = (msg_set_black_req) body;
                boolean ok = store.users.containsKey(req.getUid());
                if (ok && req.getIsblack() == 1) {
                    me.black.add(req.getUid());
                } else {
                    me.black.remove(req.getUid());
                }
                send(conn, msg_set_black_rep.newBuilder().setResult(ok ? 1 : 0).setUid(req.getUid())
                        .setIsblack(req.getIsblack()).build());
                break;
            }
            case MSG_UPLOAD_ADDRESS_BOOK_REQ:
                for (net.BaseMsgStruct.contact c : ((msg_upload_address_book_req) body).getContactsList()) {
                    me.contacts.put(c.getP().toStringUtf8(), c.getN().toStringUtf8());
                }
                // falls through: the reply is the book as now stored
            case MSG_GET_ADDRESS_BOOK_REQ: {
                msg_get_address_book_rep.Builder b = msg_get_address_book_rep.newBuilder();
                for (Map.Entry<String, String> c : me.contacts.entrySet()) {
                    ImStore.User u = store.byPhone(c.getKey());
                    b.addContacts(net.BaseMsgStruct.contact.newBuilder().setP(bs(c.getKey())).setN(bs(c.getValue()))
                            .setU(u == null ? 0 : u.uid).setH(bs(u == null ? "" : u.head)).setK(bs(u == null ? "" : u.nick)));
                }
                send(conn, b.build());
                break;
            }
            case MSG_VOICE_CALL_REQ: {
                msg_voice_call_req req = (msg_voice_call_req) body;
                push(req.getDestuid(), msg_voice_call_nty.newBuilder().setChatkey(req.getChatkey()).setSrcuid(me.uid)
                        .setDestuid(req.getDestuid()).setState(req.getState()).setToken(req.getToken()).build());
                break;
            }
            case MSG_AUTH_PC_LOGIN_REQ: {
                msg_auth_pc_login_req req = (msg_auth_pc_login_req) body;
                send(conn, msg_auth_pc_login_rep.newBuilder().setResult(PcLogin.auth(req.getAuthid(), req.getCode().toStringUtf8(), me.uid)).build());
                break;
            }
            default:
                if (!ImGroups.handle(this, store, conn, me, cmd, body)) {
                    ImRooms.handle(this, store, conn, me, cmd, body);
                }
        }
    }

    /** The users of a chat: both of a 1:1 chat, the members of a group, those in a chat room now. */
    List<Integer> members(long chatKey, int me) {
        List<Integer> list = new ArrayList<>();
        if (ImStore.isPrivate(chatKey)) {
            list.add(me);
            list.add(ImStore.other(chatKey, me));
        } else if (store.groups.containsKey(chatKey)) {
            list.addAll(store.groups.get(chatKey).members.keySet());
        } else if (store.rooms.containsKey(chatKey)) {
            list.addAll(store.rooms.get(chatKey).online);
        }
        return list;
    }

    private void setUserInfo(WebSocket conn, ImStore.User me, msg_set_user_info_req req) {
        String v = req.getValue().toStringUtf8();
        switch (req.getType()) {
            case 1: me.head = v; break;
            case 2: me.sign = v; break;
            case 3: me.nick = v; break;
            case 4: me.region = v; break;
            case 5: me.phone = v; me.zone = req.getValue2().toStringUtf8(); break;
            case 6: me.privacy = req.getIvalue2() == 1 ? me.privacy | (1 << req.getIvalue()) : me.privacy & ~(1 << req.getIvalue()); break;
            default: send(conn, msg_set_user_info_rep.newBuilder().setResult(0).build()); return;
        }
        send(conn, msg_set_user_info_rep.newBuilder().setResult(1).setUser(info(me)).build());
    }

    /** Fills in the sender and keeps a red packet (type 5) only with a valid pay authorisation. */
    chat_msg.Builder fromMe(ImStore.User me, chat_msg in) {
        return in.toBuilder().setUid(me.uid).setNickname(bs(me.nick)).setHeadurl(bs(me.head)).setViplevel(me.viplevel)
                .clearAuthcode();
    }

    /** Result of a red packet message: 1 and its content with the packet's id, else 0. */
    private int redBag(ImStore.User me, chat_msg in, chat_msg.Builder out) {
        Integer payer = store.payAuth.remove(in.getAuthcode().toStringUtf8());
        JsonObject c;
        try {
            c = new Gson().fromJson(in.getContent().toStringUtf8(), JsonObject.class);
        } catch (Exception e) {
            return 0;
        }
        if (payer == null || payer != me.uid || c == null) {
            return 0;
        }
        ImStore.RedBag b = store.newRedBag();
        b.uid = me.uid;
        b.chatkey = in.getChatkey();
        b.type = num(c, "redbagtype", "type");
        b.value = num(c, "redbagvalue", "money");
        b.num = Math.max(1, num(c, "redbagnum", "num"));
        int total = b.type == 1 ? b.value : b.value * b.num;   // 1 lucky: value is the whole sum
        if (total <= 0 || total > me.coin) {
            store.redBags.remove(b.id);
            return 0;
        }
        me.coin -= total;
        c.addProperty("redbag_id", b.id);
        out.setContent(bs(c.toString()));
        return 1;
    }

    static int num(JsonObject o, String a, String b) {
        try {
            return o.has(a) ? o.get(a).getAsInt() : o.has(b) ? (int) Math.round(o.get(b).getAsDouble()) : 0;
        } catch (Exception e) {
            return 0;
        }
    }

    private void sendPrivate(WebSocket conn, ImStore.User me, chat_msg in) {
        int to = ImStore.other(in.getChatkey(), me.uid);
        ImStore.User u = store.users.get(to);
        chat_msg.Builder out = fromMe(me, in);
        int result = u != null && ImStore.chatKey(me.uid, to) == in.getChatkey() && !u.black.contains(me.uid) ? 1 : 0;
        if (result == 1 && in.getMsgtype() == 5) {
            result = redBag(me, in, out);
        }
        if (result == 1) {
            out.setSnaptime(store.settings(in.getChatkey())[0]);
            chat_msg msg = store.store(out);
            if (in.getMsgtype() == 5) {
                setBagMsg(msg);
            }
            deliver(to, msg);
            send(conn, msg_send_private_msg_rep.newBuilder().setResult(1).setMsg(msg).build());
        } else {
            send(conn, msg_send_private_msg_rep.newBuilder().setResult(0).setMsg(in).build());
        }
    }

    void setBagMsg(chat_msg msg) {
        JsonObject c = new Gson().fromJson(msg.getContent().toStringUtf8(), JsonObject.class);
        store.redBags.get(c.get("redbag_id").getAsInt()).chatmsgno = msg.getChatmsgno();
    }

    private void sendGroup(WebSocket conn, ImStore.User me, chat_msg in) {
        ImStore.Group g = store.groups.get(in.getChatkey());
        Integer until = g == null ? null : g.forbid.get(me.uid);
        chat_msg.Builder out = fromMe(me, in);
        int result = g != null && g.members.containsKey(me.uid) && (until == null || until < ImStore.now())
                && (g.sendMsgLimits == 0 || isAdmin(g, me.uid)) ? 1 : 0;
        if (result == 1 && in.getMsgtype() == 5) {
            result = redBag(me, in, out);
        }
        if (result == 1) {
            out.setIsadmin(g.host == me.uid ? 2 : g.admins.containsKey(me.uid) ? 1 : 0);
            chat_msg msg = store.store(out);
            g.chatmsgno = msg.getChatmsgno();
            if (in.getMsgtype() == 5) {
                setBagMsg(msg);
            }
            for (int uid : g.members.keySet()) {
                if (uid != me.uid) {
                    deliver(uid, msg);
                }
            }
            send(conn, msg_send_group_msg_rep.newBuilder().setResult(1).setMsg(msg).build());
        } else {
            send(conn, msg_send_group_msg_rep.newBuilder().setResult(0).setMsg(in).build());
        }
    }

    private void sendRoom(WebSocket conn, ImStore.User me, chat_msg in) {
        ImStore.Room r = store.rooms.get(in.getChatkey());
        int result;
        if (me.phone.isEmpty()) {
            result = 45;   // a guest may read, not talk
        } else {
            result = r != null && r.online.contains(me.uid) && !r.forbid.contains(me.uid) ? 1 : 0;
        }
        chat_msg.Builder out = fromMe(me, in);
        if (result == 1 && in.getMsgtype() == 5) {
            result = redBag(me, in, out);
        }
        if (result != 1) {
            send(conn, msg_send_chatroom_msg_rep.newBuilder().setResult(result).setMsg(in).build());
            return;
        }
        out.setIsadmin(r.host == me.uid ? 2 : r.admins.contains(me.uid) ? 1 : 0);
        chat_msg msg = out.setChatmsgno(++r.chatmsgno).setMsgtime(ImStore.now()).build();
        if (in.getMsgtype() == 5) {
            setBagMsg(msg);
        }
        r.msgs.add(msg);
        if (r.msgs.size() > 50) {
            r.msgs.remove(0);
        }
        for (int uid : r.online) {
            if (uid != me.uid) {
                push(uid, msg_chat_msg_nty.newBuilder().setMsg(msg).build());
            }
        }
        send(conn, msg_send_chatroom_msg_rep.newBuilder().setResult(1).setMsg(msg).build());
    }

    /** A match-event alert (msg_box_nty, MsgNotifyContent JSON) to every user logged in now. */
    public void alertAll(String content) {
        synchronized (store) {
            for (int uid : online.keySet()) {
                push(uid, msg_box_nty.newBuilder().setContent(bs(content)).build());
            }
        }
    }

    boolean isOnline(int uid) {
        return online.containsKey(uid);
    }

    redbag_get_record record(ImStore.User u, int value) {
        return redbag_get_record.newBuilder().setUid(u.uid).setNickname(bs(u.nick)).setHeadurl(bs(u.head))
                .setGetvalue(value).setGettime(ImStore.now()).build();
    }
}
