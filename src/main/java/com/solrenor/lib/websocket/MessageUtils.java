/*
 * Every request goes through send, which finds the frame id by upper-casing the protobuf message's
 * type name, so a request class can be sent only when CLIENT_MSG_ID has a constant of that name.
 * Private and group messages are first registered with FIMSockManager as sending, and are handed
 * to its sendFailed when NetMgr refuses them. The other requests ignore send's result.
 */
package com.solrenor.lib.websocket;

import com.solrenor.lib.data.UserData;
import com.solrenor.lib.entity.Message;
import com.solrenor.lib.fim.FIMSockManager;

import net.BaseMsgStruct;
import net.ClientLogicMsg;
import net.MsgDefine;

/**
 * Builds the protocol's requests and sends them over NetMgr; the replies come back through
 * FIMSockManager.
 */
public class MessageUtils {

    /**
     * Sends any request: its frame id is the id of the message's name.
     */
    public static boolean send(com.google.protobuf.Message request) {
        // For example msg_send_group_msg_req becomes MSG_SEND_GROUP_MSG_REQ; a name with no
        // matching constant makes Java's enum valueOf throw IllegalArgumentException instead of
        // returning false.
        MsgDefine.CLIENT_MSG_ID cmd = MsgDefine.CLIENT_MSG_ID.valueOf(request.getDescriptorForType().getName().toUpperCase());
        return NetMgr.getInstance().sendData(cmd, request.toByteArray());
    }

    /**
     * The sender uid is always the logged-in user's from UserData, not the message's own; a null
     * clientkey, content or authcode goes out as an empty string through NetUtils.toByteString.
     */
    public static BaseMsgStruct.chat_msg toChatMsg(Message m) {
        return BaseMsgStruct.chat_msg.newBuilder()
                .setChatkey(m.getChatkey())
                .setClientkey(NetUtils.toByteString(m.getClientkey()))
                .setContent(NetUtils.toByteString(m.getContent()))
                .setMsgtype(m.getMsgtype())
                .setSnaptime(m.getSnaptime())
                .setUid((int) UserData.INSTANCE.getUid())
                .setAuthcode(NetUtils.toByteString(m.getAuthcode()))
                .build();
    }

    public static void msg_send_private_msg(Message m) {
        // Registered before sending; when send returns false, the same message goes to sendFailed.
        FIMSockManager.getInstance().addSending(m);
        if (!send(ClientLogicMsg.msg_send_private_msg_req.newBuilder().setMsg(toChatMsg(m)).build())) {
            FIMSockManager.getInstance().sendFailed(m);
        }
    }

    public static void msg_send_group_msg(Message m) {
        FIMSockManager.getInstance().addSending(m);
        if (!send(ClientLogicMsg.msg_send_group_msg_req.newBuilder().setMsg(toChatMsg(m)).build())) {
            FIMSockManager.getInstance().sendFailed(m);
        }
    }

    /**
     * Chat room messages are not stored on the device: the room's screen shows them as they come.
     */
    public static void msg_send_chatroom_msg(Message m) {
        send(ClientLogicMsg.msg_send_chatroom_msg_req.newBuilder().setMsg(toChatMsg(m)).build());
    }

    public static void msg_get_group_member_list(int groupId) {
        send(ClientLogicMsg.msg_get_group_member_list_req.newBuilder().setGroupkey(groupId).build());
    }

    public static void msg_get_screenshot(long chatKey) {
        send(ClientLogicMsg.msg_get_screenshot_req.newBuilder().setChatkey(chatKey).build());
    }

    public static void msg_read_group_notify(int groupId, int notifyVersion) {
        send(ClientLogicMsg.msg_read_group_notify_req.newBuilder().setGroupkey(groupId).setNotifyversion(notifyVersion).build());
    }
}
