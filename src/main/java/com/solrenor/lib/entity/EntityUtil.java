/*
 * Converts server protocol structures (BaseMsgStruct and ClientLogicMsg) into the app's entity and
 * data objects, and parses JSON message content into typed payload objects. The protocol loaders
 * copy fields one by one, decoding ByteString fields into Strings through NetUtils. Two loaders
 * also have side effects: loadFromGroup registers every admin it builds with GroupMananger, and
 * loadFromBaseInfo refreshes the logged-in user's coin list in UserData. The JSON parsers run Gson
 * over message content and return null instead of throwing when parsing fails. getMessageInfo also
 * derives a local download path through getDataPath.
 */
package com.solrenor.lib.entity;

import android.util.Log;

import com.solrenor.lib.FIMLog;
import com.solrenor.lib.data.MessageAd;
import com.solrenor.lib.data.MessageCard;
import com.solrenor.lib.data.MessageChannel;
import com.solrenor.lib.data.MessageCopy;
import com.solrenor.lib.data.MessageJoinGroupConfirm;
import com.solrenor.lib.data.MessagePayLog;
import com.solrenor.lib.data.MessageReply;
import com.solrenor.lib.data.MessageVoice;
import com.solrenor.lib.data.RedBagInfo;
import com.solrenor.lib.data.RedBagRecord;
import com.solrenor.lib.data.UserData;
import com.solrenor.lib.data.VoiceCall;
import com.solrenor.lib.db.GroupMananger;
import com.solrenor.lib.fim.FIMUtils;
import com.solrenor.lib.http.GsonMgr;
import com.solrenor.lib.http.api.been.CoinInfo;
import com.solrenor.lib.utils.FIMConstants;
import com.solrenor.lib.utils.Global;
import com.solrenor.lib.websocket.NetUtils;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Pattern;

import net.BaseMsgStruct;
import net.ClientLogicMsg;

/**
 * 协议对应FIM实体
 */
public class EntityUtil
{
    /**
     * 服务器返回聊天信息对应的java对象
     *
     * @param msg 服务器下发消息对象
     */
    public static Message loadFromMessage(BaseMsgStruct.chat_msg msg)
    {
        // Plain field copy: the client key, content, head URL and nickname are byte strings
        // decoded with NetUtils, the rest are numeric values taken as they are, and nothing is
        // validated.
        Message message = new Message();

        message.setChatkey(msg.getChatkey());
        message.setChatmsgno(msg.getChatmsgno());
        message.setClientkey(NetUtils.byteStringToString(msg.getClientkey()));
        message.setContent(NetUtils.byteStringToString(msg.getContent()));
        message.setHeadurl(NetUtils.byteStringToString(msg.getHeadurl()));
        message.setMsgtime(msg.getMsgtime());
        message.setSnaptime(msg.getSnaptime());
        message.setMsgtype(msg.getMsgtype());
        message.setUid(msg.getUid());
        message.setNickname(NetUtils.byteStringToString(msg.getNickname()));

        message.setVipLevel(msg.getViplevel());
        message.setIsAdmin(msg.getIsadmin());

        return message;
    }

    /**
     * 协议数据包转换为群组对象，并记录群管理员
     *
     * @param base_info 协议数据包对应的群组信息
     */
    public static Group loadFromGroup(BaseMsgStruct.group_base_info base_info)
    {
        Group group = new Group();

        // The id must be set before the admin loops below, because each GroupAdmin is tagged with
        // group.getId().
        group.setId(new Long(base_info.getGroupkey()));
        group.setChatmsgno(base_info.getChatmsgno());
        group.setAttrversion(base_info.getAttrversion());
        group.setGrouphost(base_info.getGrouphost());
        group.setGroupname(NetUtils.byteStringToString(base_info.getGroupname()));
        group.setGroupnotify(NetUtils.byteStringToString(base_info.getGroupnotify()));
        group.setInfo_limits(base_info.getInfoLimits());
        group.setAdd_limits(base_info.getAddLimits());
        group.setLook_limits(base_info.getLookLimits());
        group.setSend_msg_limits(base_info.getSendMsgLimits());
        group.setNotifyversion(base_info.getNotifyversion());
        group.setForbidbegintm(base_info.getForbidbegintm());
        group.setForbidendtm(base_info.getForbidendtm());
        group.setIsforbid(base_info.getIsforbid());
        group.setMemberCnt(base_info.getMemberCnt());
        group.setGroupheadurl(NetUtils.byteStringToString(base_info.getGroupheadurl()));
        group.setOnlineCnt(base_info.getOnlineCnt());

        // The same list is given to the group, and each entry is also registered with the
        // GroupMananger singleton as it is built. Loading the same group twice therefore registers
        // its admins again, and the effect of that depends on addGroupAdmin.
        List<GroupAdmin> groupAdmins = new ArrayList<>();
        // The admins list, which carries a permission per admin, wins whenever it is non-empty;
        // the older groupadmins list of bare uids is read only when admins is empty. Example: two
        // admins entries give two GroupAdmins with their own permissions, and groupadmins is
        // ignored even if it is filled.
        if (base_info.getAdminsCount() > 0)
        {
            for (int i = 0; i < base_info.getAdminsCount(); i++)
            {
                GroupAdmin admin = new GroupAdmin();
                admin.setGroupId(group.getId());
                admin.setUserId(base_info.getAdmins(i).getAdminuid());
                admin.setPermission(base_info.getAdmins(i).getPermission());
                groupAdmins.add(admin);
                GroupMananger.getInstance().addGroupAdmin(admin);
            }
        }
        else
        {
            // 无权限信息时使用旧的管理员列表，权限默认为0
            for (int i = 0; i < base_info.getGroupadminsCount(); i++)
            {
                GroupAdmin admin = new GroupAdmin();
                admin.setGroupId(group.getId());
                admin.setUserId(base_info.getGroupadmins(i));
                admin.setPermission(0);
                groupAdmins.add(admin);
                GroupMananger.getInstance().addGroupAdmin(admin);
            }
        }

        group.setGroupAdmins(groupAdmins);
        return group;
    }

    /**
     * 用户基本信息
     *
     * @param base_info 协议数据包对应的用户信息
     */
    public static User loadFromBaseInfo(BaseMsgStruct.base_info base_info)
    {
        User user = new User();
        user.setHeadUrl(NetUtils.byteStringToString(base_info.getHeadurl()));
        user.setNickName(NetUtils.byteStringToString(base_info.getNickname()));
        user.setId(new Long(base_info.getUid()));
        user.setFid(base_info.getFid());
        user.setPhone(NetUtils.byteStringToString(base_info.getPhonenum()));
        user.setLastlogouttime(base_info.getLastlogouttime());
        user.setSign(NetUtils.byteStringToString(base_info.getSign()));
        user.setRegion(NetUtils.byteStringToString(base_info.getRegion()));

        user.setVipLevel(base_info.getViplevel());
        user.setUserType(base_info.getUsertype());
        user.setQrcode(NetUtils.byteStringToString(base_info.getQrcode()));
        user.setPrivacy(base_info.getPrivacy());

        user.setFirstName(NetUtils.byteStringToString(base_info.getFirstname()));
        user.setLastName(NetUtils.byteStringToString(base_info.getLastname()));

        // Pinyin comes from the first character of the nickname only, and firstLetter is its first
        // letter in upper case. Example: a pinyin of "li" gives "L", while one starting with "8"
        // gives "#". A null or empty nickname leaves both pinyin and firstLetter unset, and an
        // empty pinyin leaves firstLetter unset.
        if (user.getNickName() != null && user.getNickName().length() > 0)
        {
            String pinyin = FIMUtils.convertPinyin(user.getNickName().substring(0, 1));
            user.setPinyin(pinyin);
            if (pinyin.length() > 0)
            {
                String firstLetter = pinyin.substring(0, 1);
                // The pattern matches exactly one ASCII letter, so any other first character,
                // accented letters included, falls through to "#".
                Pattern p = Pattern.compile("[a-zA-Z]");
                if (p.matcher(firstLetter).matches())
                {
                    user.setFirstLetter(firstLetter.toUpperCase());
                }
                else
                {
                    user.setFirstLetter("#");
                }
            }
        }

        // 当前登录用户时同步更新其币种信息
        if (user.getId() == UserData.INSTANCE.getUid() && UserData.INSTANCE.getUser() != null)
        {
            // The coins go into the User held by UserData, not into the User returned here. They
            // are replaced only when the packet has at least one entry, so an empty list keeps the
            // old coins. clearCoinInfo runs first so that repeated packets do not pile up
            // duplicates.
            if (base_info.getCoinListCount() > 0)
            {
                UserData.INSTANCE.getUser().clearCoinInfo();
                for (int i = 0; i < base_info.getCoinListCount(); i++)
                {
                    CoinInfo coinInfo = new CoinInfo();
                    coinInfo.setCoin(base_info.getCoinList(i).getCoin());
                    coinInfo.setCointype(base_info.getCoinList(i).getCointype());
                    coinInfo.setFreezecoin(base_info.getCoinList(i).getFreezecoin());
                    coinInfo.setShopcoin(base_info.getCoinList(i).getShopcoin());
                    coinInfo.setShopfreezecoin(base_info.getCoinList(i).getShopfreezecoin());
                    UserData.INSTANCE.getUser().addCoinInfo(coinInfo);
                }
            }
        }

        return user;
    }

    public static MessageInfo getMessageInfo(Message message)
    {
        MessageInfo messageInfo = null;

        try
        {
            Gson gson = new Gson();
            messageInfo = gson.fromJson(message.getContent(), MessageInfo.class);
            String dirPath = FIMConstants.FILE_DOWNLOAD_DIR;
            // Chooses the download directory by msgtype: 4 uses the image directory, 2 and 3 the
            // video directory, and every other type, 15 included, keeps the file directory set
            // just above.
            if (message.getMsgtype() == 15)
            {
                dirPath = FIMConstants.FILE_DOWNLOAD_DIR;
            }
            else if (message.getMsgtype() == 2)
            {
                dirPath = FIMConstants.VIDEO_DOWNLOAD_DIR;
            }
            else if (message.getMsgtype() == 4)
            {
                dirPath = FIMConstants.IMAGE_DOWNLOAD_DIR;
            }
            else if (message.getMsgtype() == 3)
            {
                dirPath = FIMConstants.VIDEO_DOWNLOAD_DIR;
            }

            // A null parse result throws here and the method returns null. A missing url throws
            // inside getDataPath, and the parsed MessageInfo then comes back without a data path.
            messageInfo.setDataPath(getDataPath(dirPath, messageInfo.getUrl()));
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }

        return messageInfo;
    }

    /**
     * Returns null when the content is not valid MessageAT JSON, and logs the raw content at info
     * level under the tag MessageAT instead of printing a stack trace.
     */
    public static MessageAT getATMessage(Message message)
    {
        MessageAT messageAT = null;

        try
        {
            Gson gson = new Gson();
            messageAT = gson.fromJson(message.getContent(), MessageAT.class);
        }
        catch (Exception e)
        {
            Log.i("MessageAT", message.getContent());
        }

        return messageAT;
    }

    /**
     * Same contract as getATMessage: null on a parse failure, with the raw content logged under
     * MessageTip.
     */
    public static MessageTip getMessageTipInfo(Message message)
    {
        MessageTip messageTip = null;

        try
        {
            Gson gson = new Gson();
            messageTip = gson.fromJson(message.getContent(), MessageTip.class);

        }
        catch (Exception e)
        {
            Log.i("MessageTip", message.getContent());
        }

        return messageTip;
    }

    /**
     * Parse failures are swallowed without logging, so the caller only sees null.
     */
    public static MessageScreenShot getMessageScreenShot(Message message)
    {
        MessageScreenShot messageScreenShot = null;

        try
        {
            Gson gson = new Gson();
            messageScreenShot = gson.fromJson(message.getContent(), MessageScreenShot.class);
        }
        catch (Exception e)
        {
        }

        return messageScreenShot;
    }


    /**
     * Builds rootPath + md5(url) + "." + extension. rootPath is joined directly with no separator
     * added, and url must be non-null because it is not checked. Hashing the whole url maps the
     * same url to the same file name every time, while the original extension is kept.
     */
    public static String getDataPath(String rootPath, String url)
    {
        String ret = "";

        // The extension is whatever follows the last dot in the file name after the last slash.
        // For example "a/pic.png" gives "png" and the path rootPath + md5(url) + ".png". A file
        // name with no dot, as in "a.b/c", yields the whole file name "c" as the extension.
        String name = url.substring(url.lastIndexOf("/") + 1);
        String path = name.substring(name.lastIndexOf(".") + 1);
        ret = rootPath + Global.md5(url) + "." + path;

        return ret;
    }

    /**
     * Plain field copy; only the picture and the room name are byte strings that need decoding.
     */
    public static ChatRoom loadChatRoom(BaseMsgStruct.chat_room_info info)
    {
        ChatRoom room = new ChatRoom();

        room.setCreatetm(info.getCreatetm());
        room.setPic(NetUtils.byteStringToString(info.getPic()));
        room.setRoomhost(info.getRoomhost());
        room.setRoomKey(info.getRoomkey());
        room.setUsercnt(info.getUsercnt());
        room.setRoomname(NetUtils.byteStringToString(info.getRoomname()));

        return room;
    }

    /**
     * Copies the red bag header fields, then converts each claim record with loadRedBagRecord in
     * the packet's order. With no records the list is empty, never null.
     */
    public static RedBagInfo loadRedBagInfo(ClientLogicMsg.msg_get_redbag_info_rep body)
    {
        RedBagInfo redBagInfo = new RedBagInfo();

        redBagInfo.setChatkey(body.getChatkey());
        redBagInfo.setChatmsgno(body.getChatmsgno());
        redBagInfo.setCointype(body.getCointype());
        redBagInfo.setHeadurl(NetUtils.byteStringToString(body.getHeadurl()));
        redBagInfo.setLeftnum(body.getLeftnum());
        redBagInfo.setNickname(NetUtils.byteStringToString(body.getNickname()));
        redBagInfo.setRedbag_id(body.getRedbagId());
        redBagInfo.setUid(body.getUid());
        redBagInfo.setRedbagtype(body.getRedbagtype());
        redBagInfo.setRedbagvalue(body.getRedbagvalue());
        redBagInfo.setRedbagnum(body.getRedbagnum());
        redBagInfo.setRedbagtime(body.getRedbagtime());

        List<RedBagRecord> records = new ArrayList<RedBagRecord>();
        for (int i = 0; i < body.getRecordsCount(); i++)
        {
            records.add(loadRedBagRecord(body.getRecords(i)));
        }
        redBagInfo.setRecords(records);

        return redBagInfo;
    }

    public static RedBagRecord loadRedBagRecord(BaseMsgStruct.redbag_get_record record)
    {
        RedBagRecord redBagRecord = new RedBagRecord();

        redBagRecord.setGettime(record.getGettime());
        redBagRecord.setGetvalue(record.getGetvalue());
        redBagRecord.setHeadurl(NetUtils.byteStringToString(record.getHeadurl()));
        redBagRecord.setUid(record.getUid());
        redBagRecord.setNickname(NetUtils.byteStringToString(record.getNickname()));

        return redBagRecord;
    }

    /**
     * Like the other string parsers below, this builds a fresh default Gson on each call and
     * returns null on any parse failure without logging, so callers must check the result for
     * null.
     */
    public static MessageTipsRedBag getMessageTipsRedBag(String content)
    {
        MessageTipsRedBag messageTipsRedBag = null;

        try
        {
            Gson gson = new Gson();
            messageTipsRedBag = gson.fromJson(content, MessageTipsRedBag.class);

        }
        catch (Exception e)
        {
        }

        return messageTipsRedBag;
    }

    public static MessageJoinGroup getMessageJoinGroup(String content)
    {
        MessageJoinGroup messageJoinGroup = null;

        try
        {
            Gson gson = new Gson();
            messageJoinGroup = gson.fromJson(content, MessageJoinGroup.class);

        }
        catch (Exception e)
        {
        }

        return messageJoinGroup;

    }


    public static MessageTipsReCall getMessageTipsReCall(String Content)
    {
        MessageTipsReCall messageTipsReCall = null;

        try
        {
            Gson gson = new Gson();
            messageTipsReCall = gson.fromJson(Content, MessageTipsReCall.class);

        }
        catch (Exception e)
        {
        }

        return messageTipsReCall;
    }

    public static MessageCard getMessageCard(String Content)
    {
        MessageCard card = null;

        try
        {
            Gson gson = new Gson();
            card = gson.fromJson(Content, MessageCard.class);

        }
        catch (Exception e)
        {
        }

        return card;
    }

    public static MessageJoinGroupConfirm getMessageJoinGroupCfm(String content)
    {
        MessageJoinGroupConfirm messageJoinGroupConfirm = null;

        try
        {
            Gson gson = new Gson();
            messageJoinGroupConfirm = gson.fromJson(content, MessageJoinGroupConfirm.class);

        }
        catch (Exception e)
        {
        }

        return messageJoinGroupConfirm;
    }

    public static MessageVoice getMessageVoice(String content)
    {
        MessageVoice messageVoice = null;

        try
        {
            Gson gson = new Gson();
            messageVoice = gson.fromJson(content, MessageVoice.class);

        }
        catch (Exception e)
        {
        }

        return messageVoice;
    }

    public static MessageAd getAdMessage(String content)
    {
        MessageAd messageAd = null;

        try
        {
            Gson gson = new Gson();
            messageAd = gson.fromJson(content, MessageAd.class);

        }
        catch (Exception e)
        {
        }

        return messageAd;
    }

    public static MessageCopy getCopyMessage(String content)
    {
        MessageCopy messageCopy = null;

        try
        {
            Gson gson = new Gson();
            messageCopy = gson.fromJson(content, MessageCopy.class);

        }
        catch (Exception e)
        {
        }

        return messageCopy;
    }

    /**
     * Plain copy of the call notification; only the token is a byte string that needs decoding.
     */
    public static VoiceCall loadVoiceCall(ClientLogicMsg.msg_voice_call_nty body)
    {
        VoiceCall voiceCall = new VoiceCall();

        voiceCall.setChatKey(body.getChatkey());
        voiceCall.setDestUid(body.getDestuid());
        voiceCall.setSrcUid(body.getSrcuid());
        voiceCall.setState(body.getState());
        voiceCall.setToken(NetUtils.byteStringToString(body.getToken()));

        return voiceCall;
    }

    /**
     * Uses the shared Gson from GsonMgr rather than a fresh default one, so any settings held
     * there apply. Failures are swallowed and give null.
     */
    public static MessagePayLog getMessagePayLog(String content)
    {
        MessagePayLog payLog = null;
        try
        {
            payLog = GsonMgr.getGson().fromJson(content, MessagePayLog.class);
        }
        catch (Exception e)
        {
        }

        return payLog;
    }

    /**
     * Also uses the GsonMgr instance. Unlike most parsers here, a failure prints the stack trace
     * and logs the raw content through FIMLog at error level before returning null.
     */
    public static MessageReply getMessageReply(String Content)
    {
        MessageReply reply = null;

        try
        {
            reply = GsonMgr.getGson().fromJson(Content, MessageReply.class);
        }
        catch (Exception e)
        {
            e.printStackTrace();

            FIMLog.e("MessageReply", Content);

        }

        return reply;
    }

    /**
     * Parsed with a fresh default Gson; any failure returns null silently.
     */
    public static MessageChannel getChannelMessage(String Content)
    {
        MessageChannel channel = null;

        try
        {
            Gson gson = new Gson();
            channel = gson.fromJson(Content, MessageChannel.class);

        }
        catch (Exception e)
        {
        }

        return channel;

    }

}
