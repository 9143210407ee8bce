package com.solrenor.lib.utils;

import com.google.gson.JsonObject;
import com.solrenor.lib.FIMApp;
import com.solrenor.lib.data.UserData;
import com.solrenor.lib.entity.Message;
import com.solrenor.lib.http.api.been.UserInfo;

import java.util.UUID;

/**
 * Builds the messages the user sends and their JSON payloads.
 */
public class MessageInfoUtil {
    /** A message of the user, not yet sent: status 1, the server's time now, a fresh client key. */
    public static Message buildMessage(int msgtype, String content, long chatKey) {
        Message message = new Message();
        message.setMsgtype(msgtype);
        message.setContent(content);
        message.setChatkey(chatKey);
        UserInfo user = UserData.INSTANCE.getUser();
        if (user != null) {
            message.setUid((int) UserData.INSTANCE.getUid());
            message.setNickname(user.getNickname());
            message.setHeadurl(user.getHeadurl());
            message.setVipLevel(user.getVipLevel());
        }
        message.setIsSelf(true);
        message.setStatus(1);
        message.setMsgtime(FIMApp.getCurTime());
        message.setClientkey(UUID.randomUUID().toString());
        return message;
    }

    /** A text message; the caller sets the chat. */
    public static Message buildTextMessage(String text) {
        return buildMessage(1, text, 0);
    }

    public static String buildMemberCard(int fid, long uid, String nickName, String headUrl) {
        JsonObject card = new JsonObject();
        card.addProperty("fid", fid);
        card.addProperty("uid", uid);
        card.addProperty("nickname", nickName);
        card.addProperty("headurl", headUrl);
        return card.toString();
    }

    /** isRecallOther 1 when an admin clears another's message, 0 for the sender's own recall. */
    public static String buildRecallMessage(int isRecallOther, int chatmsgno) {
        JsonObject recall = new JsonObject();
        recall.addProperty("isRecallOther", isRecallOther);
        recall.addProperty("chatmsgno", chatmsgno);
        return recall.toString();
    }

    /** type 1 lucky, 2 normal; the server gives the id of a new packet (0). */
    public static String buildRedBagText(int type, int money, int num, String tips, int redBagId) {
        JsonObject redBag = new JsonObject();
        redBag.addProperty("redbagtype", type);
        redBag.addProperty("redbagvalue", money);
        redBag.addProperty("redbagnum", num);
        redBag.addProperty("redbagname", tips);
        redBag.addProperty("redbag_id", redBagId);
        redBag.addProperty("status", 0);
        return redBag.toString();
    }

    public static String buildScreenShotText(long uid, int type) {
        JsonObject shot = new JsonObject();
        shot.addProperty("uid", uid);
        shot.addProperty("type", type);
        return shot.toString();
    }
}
