package stub.im;

// Stand-in for the messaging server (see README): group requests.

import com.google.protobuf.Message;

import org.java_websocket.WebSocket;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import net.BaseMsgStruct.group_member;
import net.ClientLogicMsg.*;
import net.MsgDefine.CLIENT_MSG_ID;

class ImGroups {
    static boolean handle(ImSocket s, ImStore store, WebSocket conn, ImStore.User me, CLIENT_MSG_ID cmd, Message body) {
        switch (cmd) {
            case MSG_GET_GROUP_LIST_REQ: {
                msg_get_group_list_rep.Builder b = msg_get_group_list_rep.newBuilder();
                for (ImStore.Group g : store.groups.values()) {
                    if (g.members.containsKey(me.uid)) {
                        b.addGroups(s.group(g));
                    }
                }
                ImSocket.send(conn, b.build());
                return true;
            }
            case MSG_GET_GROUPS_INFO_REQ: {
                msg_get_groups_info_rep.Builder b = msg_get_groups_info_rep.newBuilder();
                for (long key : ((msg_get_groups_info_req) body).getGroupkeysList()) {
                    ImStore.Group g = store.groups.get(key);
                    if (g != null) {
                        b.addGroups(s.group(g));
                    }
                }
                ImSocket.send(conn, b.build());
                return true;
            }
            case MSG_CREATE_GROUP_REQ: {
                msg_create_group_req req = (msg_create_group_req) body;
                ImStore.Group g = store.newGroup(me.uid, req.getGroupname().toStringUtf8(), req.getGroupheadurl().toStringUtf8());
                for (int uid : req.getUidsList()) {
                    if (store.users.containsKey(uid) && g.members.size() < ImSocket.GROUP_MAX) {
                        g.members.put(uid, "");
                    }
                }
                ImSocket.send(conn, msg_create_group_rep.newBuilder().setResult(1).setGroup(s.group(g)).build());
                s.groupChanged(g, null);
                s.groupTip(g, me.nick + " created the group");
                return true;
            }
            case MSG_GET_GROUP_MEMBER_LIST_REQ: {
                long key = ((msg_get_group_member_list_req) body).getGroupkey();
                ImStore.Group g = store.groups.get(key);
                msg_get_group_member_list_rep.Builder b = msg_get_group_member_list_rep.newBuilder().setGroupkey(key);
                if (g != null && g.members.containsKey(me.uid)) {
                    for (Map.Entry<Integer, String> m : g.members.entrySet()) {
                        Integer until = g.forbid.get(m.getKey());
                        b.addMembers(group_member.newBuilder().setInfo(s.info(store.users.get(m.getKey())))
                                .setGroupnickname(ImSocket.bs(m.getValue())).setForbidtm(until == null ? 0 : until));
                    }
                }
                ImSocket.send(conn, b.build());
                return true;
            }
            case MSG_INVITE_GROUP_MEMBER_REQ: {
                msg_invite_group_member_req req = (msg_invite_group_member_req) body;
                ImStore.Group g = store.groups.get(req.getGroupkey());
                int result = 0;
                if (g != null && g.members.containsKey(me.uid) && (g.addLimits == 0 || admin(g, me.uid))) {
                    result = g.members.size() + req.getUidsCount() > ImSocket.GROUP_MAX ? 24 : 1;
                }
                if (result == 1) {
                    for (int uid : req.getUidsList()) {
                        if (store.users.containsKey(uid)) {
                            g.members.putIfAbsent(uid, "");
                        }
                    }
                    s.groupChanged(g, null);
                    s.groupTip(g, me.nick + " invited " + names(store, req.getUidsList()));
                }
                ImSocket.send(conn, msg_invite_group_member_rep.newBuilder().setResult(result).setGroupkey(req.getGroupkey()).build());
                return true;
            }
            case MSG_DEL_GROUP_MEMBER_REQ: {
                msg_del_group_member_req req = (msg_del_group_member_req) body;
                ImStore.Group g = store.groups.get(req.getGroupkey());
                boolean ok = g != null && admin(g, me.uid);
                if (ok) {
                    List<Integer> removed = new ArrayList<>();
                    for (int uid : req.getUidsList()) {
                        if (uid != g.host && (g.host == me.uid || !g.admins.containsKey(uid)) && g.members.remove(uid) != null) {
                            g.admins.remove(uid);
                            removed.add(uid);
                        }
                    }
                    s.groupChanged(g, removed);
                    s.groupTip(g, me.nick + " removed " + names(store, removed));
                }
                ImSocket.send(conn, msg_del_group_member_rep.newBuilder().setResult(ok ? 1 : 0).setGroupkey(req.getGroupkey()).build());
                return true;
            }
            case MSG_QUIT_GROUP_REQ: {
                msg_quit_group_req req = (msg_quit_group_req) body;
                ImStore.Group g = store.groups.get(req.getGroupkey());
                boolean ok = g != null && g.members.containsKey(me.uid) && (req.getDismiss() == 0 || g.host == me.uid);
                if (ok && req.getDismiss() == 1) {
                    List<Integer> all = new ArrayList<>(g.members.keySet());
                    g.members.clear();
                    store.groups.remove(g.key);
                    s.groupChanged(g, all);
                } else if (ok) {
                    g.members.remove(me.uid);
                    g.admins.remove(me.uid);
                    if (g.host == me.uid && !g.members.isEmpty()) {
                        g.host = g.members.keySet().iterator().next();
                    }
                    List<Integer> removed = new ArrayList<>();
                    removed.add(me.uid);
                    s.groupChanged(g, removed);
                    s.groupTip(g, me.nick + " left the group");
                }
                ImSocket.send(conn, msg_quit_group_rep.newBuilder().setResult(ok ? 1 : 0).setGroupkey(req.getGroupkey()).build());
                return true;
            }
            case MSG_SET_GROUP_ADMIN_REQ: {
                msg_set_group_admin_req req = (msg_set_group_admin_req) body;
                ImStore.Group g = store.groups.get(req.getGroupkey());
                // the host, or an admin whose rights hold the add-admin right (bit 3), as the app offers
                boolean ok = g != null && (g.host == me.uid || (g.admins.getOrDefault(me.uid, 0) >> 3 & 1) == 1) && (req.getIsadmin() == 0 || req.getUidsList().stream().anyMatch(g.members::containsKey));
                if (ok) {
                    for (int uid : req.getUidsList()) {
                        if (req.getIsadmin() != 0 && g.members.containsKey(uid)) {
                            g.admins.put(uid, req.getIsadmin());
                        } else {
                            g.admins.remove(uid);
                        }
                    }
                    s.groupChanged(g, null);
                }
                ImSocket.send(conn, msg_set_group_admin_rep.newBuilder().setResult(ok ? 1 : 0).setGroupkey(req.getGroupkey())
                        .setIsadmin(req.getIsadmin()).build());
                return true;
            }
            case MSG_SET_GROUP_HOST_REQ: {
                msg_set_group_host_req req = (msg_set_group_host_req) body;
                ImStore.Group g = store.groups.get(req.getGroupkey());
                boolean ok = g != null && g.host == me.uid && g.members.containsKey(req.getUid());
                if (ok) {
                    g.host = req.getUid();
                    g.admins.remove(req.getUid());
                    s.groupChanged(g, null);
                }
                ImSocket.send(conn, msg_set_group_host_rep.newBuilder().setResult(ok ? 1 : 0).build());
                return true;
            }
            case MSG_SET_FORBID_REQ: {
                // the group's daily no-talk window: uid and mins carry its first and last minute of
                // the day, isclear whether it is on
                msg_set_forbid_req req = (msg_set_forbid_req) body;
                ImStore.Group g = store.groups.get(req.getGroupkey());
                boolean ok = g != null && admin(g, me.uid);
                if (ok) {
                    g.forbidbegintm = req.getUid();
                    g.forbidendtm = req.getMins();
                    g.isforbid = req.getIsclear();
                    s.groupChanged(g, null);
                }
                ImSocket.send(conn, msg_set_forbid_rep.newBuilder().setResult(ok ? 1 : 0).build());
                return true;
            }
            case MSG_MODIFY_GROUP_REQ:
                modify(s, store, conn, me, (msg_modify_group_req) body);
                return true;
            case MSG_READ_GROUP_NOTIFY_REQ:
                return true;
            case MSG_JOIN_GROUP_BY_CODE_REQ: {
                msg_join_group_by_code_req req = (msg_join_group_by_code_req) body;
                ImStore.Group g = store.groups.get(req.getGroupkey());
                int result;
                if (g == null) {
                    result = 20;
                } else if (!String.valueOf(g.code).equals(req.getCode().toStringUtf8()) || !g.members.containsKey(req.getGroupcode())) {
                    result = 14;
                } else if (g.members.size() >= ImSocket.GROUP_MAX) {
                    result = 24;
                } else {
                    result = 1;
                    if (g.members.putIfAbsent(me.uid, "") == null) {
                        s.groupChanged(g, null);
                    }
                }
                ImSocket.send(conn, msg_join_group_by_code_rep.newBuilder().setResult(result).setGroupkey(req.getGroupkey()).build());
                return true;
            }
            default:
                return false;
        }
    }

    static boolean admin(ImStore.Group g, int uid) {
        return g.host == uid || g.admins.containsKey(uid);
    }

    static String names(ImStore store, List<Integer> uids) {
        StringBuilder b = new StringBuilder();
        for (int uid : uids) {
            ImStore.User u = store.users.get(uid);
            if (u != null) {
                b.append(b.length() > 0 ? ", " : "").append(u.nick);
            }
        }
        return b.toString();
    }

    private static void modify(ImSocket s, ImStore store, WebSocket conn, ImStore.User me, msg_modify_group_req req) {
        ImStore.Group g = store.groups.get(req.getGroupkey());
        String v = req.getValue().toStringUtf8();
        int result = g == null || !g.members.containsKey(me.uid) ? 0 : 1;
        if (result == 1 && req.getType() != 8 && !admin(g, me.uid) && !(req.getType() <= 2 && g.infoLimits == 0)) {
            result = 0;   // only the host and admins change the group, or anyone when info_limits is 0
        }
        if (result == 1) {
            switch (req.getType()) {
                case 1: g.name = v; break;
                case 2: g.head = v; break;
                case 3: g.notify = v; g.notifyversion++; break;
                case 4: g.infoLimits = req.getIvalue(); break;
                case 5: g.lookLimits = req.getIvalue(); break;
                case 6: g.sendMsgLimits = req.getIvalue(); break;
                case 7: g.addLimits = req.getIvalue(); break;
                case 8: g.members.put(me.uid, v); break;
                default: result = 0;
            }
        }
        ImSocket.send(conn, msg_modify_group_rep.newBuilder().setResult(result).setType(req.getType())
                .setGroup(g == null ? net.BaseMsgStruct.group_base_info.getDefaultInstance() : s.group(g)).build());
        if (result == 1) {
            s.groupChanged(g, null);
        }
    }
}
