package stub.im;

// Stand-in for the messaging server (see README): chat rooms (a room's ads go to who joins it), pay
// authorisation and red packets.

import com.google.protobuf.Message;

import org.java_websocket.WebSocket;

import java.util.Random;

import net.BaseMsgStruct.redbag_get_record;
import net.ClientLogicMsg.*;
import net.MsgDefine.CLIENT_MSG_ID;

class ImRooms {
    private static final Random RANDOM = new Random();

    static void handle(ImSocket s, ImStore store, WebSocket conn, ImStore.User me, CLIENT_MSG_ID cmd, Message body) {
        switch (cmd) {
            case MSG_GET_CHATROOM_LIST_REQ: {
                msg_get_chatroom_list_rep.Builder b = msg_get_chatroom_list_rep.newBuilder();
                for (ImStore.Room r : store.rooms.values()) {
                    b.addRooms(s.room(r));
                }
                ImSocket.send(conn, b.build());
                break;
            }
            case MSG_JOIN_CHATROOM_REQ: {
                ImStore.Room r = store.rooms.get(((msg_join_chatroom_req) body).getRoomkey());
                boolean ok = r != null && !r.kicked.contains(me.uid);
                if (ok && r.online.add(me.uid)) {
                    msg_chatroom_join_nty nty = msg_chatroom_join_nty.newBuilder().setRoomkey(r.key).setUser(s.info(me)).build();
                    for (int uid : r.online) {
                        if (uid != me.uid) {
                            s.push(uid, nty);
                        }
                    }
                }
                ImSocket.send(conn, msg_join_chatroom_rep.newBuilder().setResult(ok ? 1 : 0)
                        .setRoom(r == null ? net.BaseMsgStruct.chat_room_info.getDefaultInstance() : s.room(r)).build());
                for (String ad : ok ? r.ads : java.util.List.<String>of()) {   // in answer to each join: its screens join each
                    ImSocket.send(conn, msg_chatroom_ad_nty.newBuilder().setRoomkey(r.key).setContent(ImSocket.bs(ad)).build());
                }
                break;
            }
            case MSG_QUIT_CHATROOM_REQ: {
                ImStore.Room r = store.rooms.get(((msg_quit_chatroom_req) body).getRoomkey());
                if (r != null) {
                    r.online.remove(me.uid);
                }
                break;
            }
            case MSG_GET_CHATROOM_MEMBERS_REQ: {
                msg_get_chatroom_members_req req = (msg_get_chatroom_members_req) body;
                ImStore.Room r = store.rooms.get(req.getRoomkey());
                msg_get_chatroom_members_rep.Builder b = msg_get_chatroom_members_rep.newBuilder().setRoomkey(req.getRoomkey());
                if (r != null) {
                    int i = 0, from = Math.max(0, req.getPage()) * 20;
                    for (int uid : r.online) {
                        boolean pick = req.getIsadmin() == 0 || r.admins.contains(uid) || r.host == uid;
                        if (pick && i++ >= from && b.getUsersCount() < 20) {
                            b.addUsers(s.info(store.users.get(uid)));
                        }
                    }
                }
                ImSocket.send(conn, b.build());
                break;
            }
            case MSG_GET_CHATROOM_MSG_LIST_REQ: {
                long key = ((msg_get_chatroom_msg_list_req) body).getRoomkey();
                ImStore.Room r = store.rooms.get(key);
                msg_get_chatroom_msg_list_rep.Builder b = msg_get_chatroom_msg_list_rep.newBuilder().setRoomkey(key);
                if (r != null) {
                    b.addAllMsgs(r.msgs);
                }
                ImSocket.send(conn, b.build());
                break;
            }
            case MSG_DEL_CHATROOM_MSG_REQ: {
                msg_del_chatroom_msg_req req = (msg_del_chatroom_msg_req) body;
                ImStore.Room r = store.rooms.get(req.getRoomkey());
                if (r != null && (r.host == me.uid || r.admins.contains(me.uid))
                        && r.msgs.removeIf(m -> m.getChatmsgno() == req.getChatmsgno())) {
                    msg_del_chatroom_msg_nty nty = msg_del_chatroom_msg_nty.newBuilder().setRoomkey(r.key)
                            .setChatmsgno(req.getChatmsgno()).build();
                    for (int uid : r.online) {
                        s.push(uid, nty);
                    }
                }
                break;
            }
            case MSG_CHATROOM_OPER_REQ: {
                msg_chatroom_oper_req req = (msg_chatroom_oper_req) body;
                ImStore.Room r = store.rooms.get(req.getRoomkey());
                boolean ok = r != null && store.users.containsKey(req.getUid()) && req.getUid() != r.host
                        && (r.host == me.uid || (r.admins.contains(me.uid) && req.getType() != 1));
                if (ok) {
                    java.util.Set<Integer> set = req.getType() == 1 ? r.admins : req.getType() == 2 ? r.kicked : r.forbid;
                    if (req.getValue() == 1 || req.getType() == 2) {
                        set.add(req.getUid());
                    } else {
                        set.remove(req.getUid());
                    }
                    if (req.getType() == 2) {
                        r.online.remove(req.getUid());
                    }
                }
                ImSocket.send(conn, msg_chatroom_oper_rep.newBuilder().setResult(ok ? 1 : 0).setType(req.getType()).build());
                break;
            }
            case MSG_SET_PAY_AUTH_REQ: {
                String pwd = ((msg_set_pay_auth_req) body).getPaypasswd().toStringUtf8();
                int result;
                if (me.paypassword.isEmpty()) {
                    result = 13;
                } else if (!me.paypassword.equalsIgnoreCase(pwd)) {
                    result = 11;
                } else if (me.coin <= 0) {
                    result = 10;
                } else {
                    result = 1;
                }
                String code = result == 1 ? java.util.UUID.randomUUID().toString() : "";
                if (result == 1) {
                    store.payAuth.put(code, me.uid);
                }
                ImSocket.send(conn, msg_set_pay_auth_rep.newBuilder().setResult(result).setAuthcode(ImSocket.bs(code)).build());
                break;
            }
            case MSG_GET_REDBAG_REQ: {
                int id = ((msg_get_redbag_req) body).getRedbagId();
                ImSocket.send(conn, msg_get_redbag_rep.newBuilder().setResult(grab(s, store, me, id)).setRedbagId(id).build());
                break;
            }
            case MSG_GET_REDBAG_INFO_REQ: {
                ImStore.RedBag b = store.redBags.get(((msg_get_redbag_info_req) body).getRedbagId());
                msg_get_redbag_info_rep.Builder r = msg_get_redbag_info_rep.newBuilder().setResult(b == null ? 0 : 1);
                if (b != null) {
                    ImStore.User u = store.users.get(b.uid);
                    r.setRedbagId(b.id).setChatkey(b.chatkey).setChatmsgno(b.chatmsgno).setCointype(b.cointype)
                            .setUid(b.uid).setNickname(ImSocket.bs(u.nick)).setHeadurl(ImSocket.bs(u.head))
                            .setRedbagtype(b.type).setRedbagvalue(b.value).setRedbagnum(b.num).setRedbagtime(b.time)
                            .setLeftnum(b.num - b.records.size()).addAllRecords(b.records);
                }
                ImSocket.send(conn, r.build());
                break;
            }
            default:
                break;
        }
    }

    /** 4 taken now, 5 taken before, 1 none left, 8 expired (a day), 0 no such packet or not in its chat. */
    static int grab(ImSocket s, ImStore store, ImStore.User me, int id) {
        ImStore.RedBag b = store.redBags.get(id);
        if (b == null || !s.members(b.chatkey, b.uid).contains(me.uid)) {
            return 0;
        }
        for (redbag_get_record r : b.records) {
            if (r.getUid() == me.uid) {
                return 5;
            }
        }
        if (b.records.size() >= b.num) {
            return 1;
        }
        if (ImStore.now() - b.time > 24 * 3600) {
            return 8;
        }
        int value;
        if (b.type == 1) {
            int taken = 0;
            for (redbag_get_record r : b.records) {
                taken += r.getGetvalue();
            }
            int left = b.value - taken, people = b.num - b.records.size();
            value = people == 1 ? left : 1 + RANDOM.nextInt(Math.max(1, 2 * left / people - 1));
        } else {
            value = b.value;
        }
        me.coin += value;
        b.records.add(s.record(me, value));
        return 4;
    }
}
