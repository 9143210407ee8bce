/*
 * Sending a message takes two steps: addSending stores it under a client key as status 1 and shows
 * it, then onSent finds that row by the key and marks it 2, with the server's number and time, or
 * 3. Received messages go through receive, which skips a chat number already stored and passes the
 * message to touchConversation, so the stored conversation and the posted ConversationEvent follow
 * each message. ChatManagerKit hears of every change to a message, and it acts only for the chat
 * that is open. The fields friendIds, chatRooms, screenShot and currentRoomMembers are only read
 * in this class; they are package-visible, so other classes of the package can fill them. The
 * log-in methods wrap the caller's callback, so the user's database is opened and the socket
 * connects before success is reported.
 */
package com.solrenor.lib.fim;

import android.net.Uri;

import com.solrenor.im.IMApp;
import com.solrenor.lib.FIMCallBack;
import com.solrenor.lib.FIMManager;
import com.solrenor.lib.data.ChatInfo;
import com.solrenor.lib.contact.Contact;
import com.solrenor.lib.data.GroupQRCode;
import com.solrenor.lib.data.HttpData;
import com.solrenor.lib.data.HttpEntity;
import com.solrenor.lib.data.UserData;
import com.solrenor.lib.db.ConversationManager;
import com.solrenor.lib.db.DaoManager;
import com.solrenor.lib.db.GroupMananger;
import com.solrenor.lib.db.MessageManager;
import com.solrenor.lib.db.UserManager;
import com.solrenor.lib.entity.ChatRoom;
import com.solrenor.lib.entity.Conversation;
import com.solrenor.lib.entity.Group;
import com.solrenor.lib.entity.GroupUser;
import com.solrenor.lib.entity.GroupUserDao;
import com.solrenor.lib.entity.Message;
import com.solrenor.lib.entity.MessageDao;
import com.solrenor.lib.entity.User;
import com.solrenor.lib.event.ConversationEvent;
import com.solrenor.lib.http.api.Model;
import com.solrenor.lib.http.api.been.UpLoadBean;
import com.solrenor.lib.utils.Config;
import com.solrenor.lib.websocket.MessageUtils;
import com.solrenor.lib.websocket.NetUtils;

import org.greenrobot.greendao.query.QueryBuilder;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import net.ClientLogicMsg;

import rx.Observable;

/**
 * FIMManager over the messaging socket and the user's database: each void operation sends its
 * request; FIMSockManager hands the reply here (FIMManagerImplReplies), which stores it and posts
 * the event its screen waits for. The getters read the database and what the last replies gave.
 */
public class FIMManagerImpl extends FIMManager {
    private static final FIMManagerImpl instance = new FIMManagerImpl();
    /**
     * Uids of friends, read only by isMyFriend. The set holds boxed Long values, so a long uid
     * matches an entry of the same value.
     */
    final Set<Long> friendIds = new HashSet<>();
    /**
     * Chat rooms by room id, kept in insertion order by the LinkedHashMap.
     */
    final Map<Long, ChatRoom> chatRooms = new LinkedHashMap<>();
    /**
     * Screenshot setting per chat key. Only the value 1 counts as on; a missing key or any other
     * value counts as off.
     */
    final Map<Long, Integer> screenShot = new HashMap<>();
    /**
     * Members of the chat room last listed. getCurrentRoomMembers hands out this same list object,
     * not a copy.
     */
    List<User> currentRoomMembers = new ArrayList<>();
    /**
     * Does the reply handling and the posting of events. It is given this instance, so it can
     * reach the package fields and helpers.
     */
    private final FIMManagerImplReplies replies = new FIMManagerImplReplies(this);

    public static FIMManagerImpl getInstance() {
        return instance;
    }

    /**
     * Entry points for replies from the socket. Both only forward to the replies helper,
     * unchanged.
     */
    void onLogin(ClientLogicMsg.msg_login_rep rep) {
        replies.onLogin(rep);
    }

    void onData(net.MsgDefine.CLIENT_MSG_ID cmd, Object obj) {
        replies.onData(cmd, obj);
    }

    /**
     * Looks the DAO up again on each call, so it uses whatever session DaoManager holds at that
     * moment rather than one kept here.
     */
    static MessageDao messageDao() {
        return DaoManager.getInstance().getDaoSession().getMessageDao();
    }

    /**
     * The logged-in user's uid as UserData holds it. addSending narrows it to int for the message
     * field.
     */
    static long myUid() {
        return UserData.INSTANCE.getUid();
    }

    // ---- sending messages

    /**
     * A message of this user, stored as sending and shown in its chat before it goes out.
     */
    void addSending(Message m) {
        // The client key is the only link between this local row and the server's acknowledgement,
        // because onSent looks rows up by it. A message with no key, or an empty one, gets a
        // random UUID.
        if (m.getClientkey() == null || m.getClientkey().isEmpty()) {
            m.setClientkey(UUID.randomUUID().toString());
        }
        // Marks the message as this user's, already read, and at status 1 (sending); onSent later
        // moves it to 2 or 3.
        m.setUid((int) myUid());
        m.setIsSelf(true);
        m.setIsRead(1);
        m.setStatus(1);
        // A time the caller set is kept; otherwise it is now, in seconds. For example 12345678 ms
        // gives 12345.
        if (m.getMsgtime() == 0) {
            m.setMsgtime(System.currentTimeMillis() / 1000);
        }
        // The sender name and avatar come from the cached profile. When no profile is cached, they
        // stay as the caller set them.
        if (UserData.INSTANCE.getUser() != null) {
            m.setNickname(UserData.INSTANCE.getUser().getNickname());
            m.setHeadurl(UserData.INSTANCE.getUser().getHeadurl());
        }
        // The id is reset before saving, so no id the passed object carried is reused for the
        // stored row.
        m.setId(null);
        MessageManager.getInstance().saveMessage(m);
        // Shown through the same path as a received message, which acts only when this message's
        // chat is the one open.
        ChatManagerKit.getInstance().onReceiveMessage(m);
    }

    /**
     * The reply to a message sent: its number and time from the server, or failed (status 3).
     */
    void onSent(Message sent, boolean ok) {
        // The stored row is found by client key. The reply object itself is not saved; only the
        // fields set below are copied from it.
        Message m = messageDao().queryBuilder().where(MessageDao.Properties.Clientkey.eq(sent.getClientkey())).limit(1).unique();
        // No stored row has that key: nothing is updated and no event is sent.
        if (m == null) {
            return;
        }
        // 2 means sent and 3 means failed. A failed message keeps its local time and content and
        // does not move its conversation.
        m.setStatus(ok ? 2 : 3);
        if (ok) {
            m.setChatmsgno(sent.getChatmsgno());
            m.setMsgtime(sent.getMsgtime());
            // The content is taken from the reply too, so whatever text the server returned
            // replaces the local text.
            m.setContent(sent.getContent());
        }
        MessageManager.getInstance().updateMessage(m);
        ChatManagerKit.getInstance().onMessageStatus(m);
        if (ok) {
            // Only a message that was sent touches the conversation. unread is false because the
            // message is this user's own.
            touchConversation(m, false);
        }
    }

    /**
     * Keeps a message received (once: a number already stored is skipped), counts it unread
     * unless it is this user's or its chat is open, and refreshes the conversation.
     */
    boolean receive(Message m) {
        // Duplicate check by chat key and chat number. A message numbered 0 is never found as a
        // duplicate, so it is stored each time it arrives. The false result tells the caller the
        // message was ignored.
        if (m.getChatmsgno() != 0 && MessageManager.getInstance().queryMessage(m.getChatkey(), m.getChatmsgno()) != null) {
            return false;
        }
        // Own messages, and messages of the chat open now, are stored as read (1). All others are
        // stored unread (0) and counted below.
        boolean self = m.getUid() == myUid();
        boolean open = ChatManagerKit.getInstance().isCurrent(m.getChatkey());
        m.setIsSelf(self);
        m.setIsRead(self || open ? 1 : 0);
        // A message that arrives is stored with status 2, the same value onSent gives a delivered
        // message of this user.
        m.setStatus(2);
        MessageManager.getInstance().saveMessage(m);
        ChatManagerKit.getInstance().onReceiveMessage(m);
        // unread is true only when the message is neither this user's nor in the open chat. For
        // example, self false and open false give true, and the unread count is recounted.
        touchConversation(m, !self && !open);
        return true;
    }

    /**
     * The conversation of a message's chat, made when missing, with that message as its last.
     */
    Conversation touchConversation(Message m, boolean unread) {
        // A conversation first seen through a message is created with the chat key as its id and
        // its group flag taken from the key.
        Conversation c = getConversation(m.getChatkey());
        if (c == null) {
            c = new Conversation();
            c.setId(m.getChatkey());
            c.setIsGroup(FIMUtils.isGroup(m.getChatkey()));
        }
        // The test is >=, so a message with the same number as the last one (or 0 while the last
        // is 0) still updates the times. An older number, for example 5 while the last is 7,
        // leaves the last-message fields as they are.
        if (m.getChatmsgno() >= c.getLastMsgNo()) {
            c.setChatmsgno(m.getChatmsgno());
            c.setLastMsgNo(m.getChatmsgno());
            c.setLastTime(m.getMsgtime());
            c.setOpertime(m.getMsgtime());
            c.setConversionTime(null);
        }
        if (unread) {
            // counted from the messages kept: one that takes the place of another (a recall) adds none
            c.setUnreadCount(MessageManager.getInstance().getUnreadCount(m.getChatkey()));
        }
        // Saved before the post, so the database and the posted conversation agree. The saved
        // conversation is returned.
        ConversationManager.getInstance().saveConversation(c);
        ConversationEvent.postSticky(c);
        return c;
    }

    /**
     * Oldest first by message time, with the row id breaking ties between messages of the same
     * second. ChatManagerKit fills a chat it opens from this list.
     */
    List<Message> getMessageList(long chatKey) {
        return messageDao().queryBuilder().where(MessageDao.Properties.Chatkey.eq(chatKey))
                .orderAsc(MessageDao.Properties.Msgtime, MessageDao.Properties.Id).list();
    }

    @Override
    public void sendMessage(Message msg) {
        // A chat-room message is recognised only through the chat open now: that chat must be a
        // room and its id must equal the message's chat key. Otherwise the key alone decides
        // between group and private.
        ChatInfo chat = ChatManagerKit.getInstance().getCurrentChatInfo();
        if (chat != null && chat.isChatRoom() && chat.getChatId() == msg.getChatkey()) {
            sendChatRoomMessage(msg);
        } else if (FIMUtils.isGroup(msg.getChatkey())) {
            MessageUtils.msg_send_group_msg(msg);
        } else {
            MessageUtils.msg_send_private_msg(msg);
        }
    }

    @Override
    public void sendChatRoomMessage(Message msg) {
        MessageUtils.msg_send_chatroom_msg(msg);
    }

    @Override
    public Observable<HttpData<Integer>> sendChatMsg(String content, int sendUid, int recvUid) {
        return HttpEntity.INSTANCE.sendChatMsg(content, sendUid, recvUid);
    }

    // ---- conversations

    @Override
    public void getConversationList() {
        // If no conversation is stored, the screens' list and unread total are cleared; otherwise
        // the whole stored list is posted.
        List<Conversation> list = ConversationManager.getInstance().getConversationList();
        if (list.isEmpty()) {
            FIMConversation.getInstance().clear();
        } else {
            ConversationEvent.postSticky(list);
        }
    }

    @Override
    public Conversation getConversation(long ck) {
        return ConversationManager.getInstance().getConversation(ck);
    }

    /**
     * Counts the unread messages again and shows the conversation with its last message.
     */
    @Override
    public void updateConversation(long ck) {
        // Nothing happens for an unknown key. Unlike touchConversation, this method creates no
        // conversation.
        Conversation c = getConversation(ck);
        if (c != null) {
            c.setUnreadCount(MessageManager.getInstance().getUnreadCount(ck));
            Message last = MessageManager.getInstance().getLastMessage(ck);
            // Only the last message number is refreshed; the last time stays as it was. If no
            // message is left, the old number is kept.
            if (last != null) {
                c.setLastMsgNo(last.getChatmsgno());
            }
            ConversationManager.getInstance().saveConversation(c);
            ConversationEvent.postSticky(c);
        }
    }

    @Override
    public void delConversation(long ck) {
        // Removed from the database, then from the in-memory list, then the list is posted so the
        // screens drop the conversation.
        ConversationManager.getInstance().removeConversation(ck);
        ConversationEvent.removeConversion(ck);
        ConversationEvent.postUpdate();
    }

    @Override
    public void setMuteNotifications(long ck, boolean set) {
        ConversationManager.getInstance().setMute(ck, set);
        ConversationEvent.updateMute(ck);
    }

    @Override
    public boolean isMuteConversation(long ck) {
        // A conversation counts as muted when a mute row exists for its key; the same rule applies
        // to chat-top below.
        return ConversationManager.getInstance().getMuteConversation(ck) != null;
    }

    @Override
    public void setChatTop(long ck, boolean set) {
        ConversationManager.getInstance().setChatTop(ck, set);
        ConversationEvent.updateChatTop(ck);
    }

    @Override
    public boolean isChatTopConversation(long ck) {
        return ConversationManager.getInstance().getChatTopConversation(ck) != null;
    }

    /**
     * Marks every message of the chat read, here and on the server.
     */
    @Override
    public void setConfirmRead(long ck) {
        // Local state is updated first: the messages, the stored count and the in-memory count.
        // Then the server is told the chat was read up to its last message's number, or 0 when the
        // chat has no messages.
        MessageManager.getInstance().setRead(ck);
        Conversation c = getConversation(ck);
        if (c != null) {
            c.setUnreadCount(0);
            ConversationManager.getInstance().saveConversation(c);
        }
        ConversationEvent.updateUnReadCount(ck, 0);
        Message last = MessageManager.getInstance().getLastMessage(ck);
        MessageUtils.send(ClientLogicMsg.msg_confirm_read_req.newBuilder().setChatkey(ck)
                .setChatmsgno(last == null ? 0 : last.getChatmsgno()).build());
    }

    @Override
    public Message getFirstUnReadMessage(long ck) {
        // The first element of getUnReadMessageList, in whatever order MessageManager returns
        // them; null when the list is empty.
        List<Message> list = getUnReadMessageList(ck);
        return list.isEmpty() ? null : list.get(0);
    }

    @Override
    public List<Message> getUnReadMessageList(long ck) {
        return MessageManager.getInstance().getUnReadMessageList(ck);
    }

    @Override
    public String getConversationName(long ck) {
        // A conversation that is not stored yet is built only to ask for its name. It is not
        // saved.
        Conversation c = getConversation(ck);
        if (c == null) {
            c = new Conversation();
            c.setId(ck);
            c.setIsGroup(FIMUtils.isGroup(ck));
        }
        // none while the other user is not known yet (the screens show names as given)
        String name = ConversationEvent.getConversationName(c);
        return name == null ? "" : name;
    }

    @Override
    public void clearChatMessage(long ck) {
        // The messages go first, then the open chat's list is emptied. The conversation itself
        // stays, with its unread count reset and posted again.
        MessageManager.getInstance().clearChatMessage(ck);
        ChatManagerKit.getInstance().clearMessages(ck);
        Conversation c = getConversation(ck);
        if (c != null) {
            c.setUnreadCount(0);
            ConversationManager.getInstance().saveConversation(c);
            ConversationEvent.postSticky(c);
        }
    }

    @Override
    public void delChatMsg(long ck) {
        // Does exactly what clearChatMessage does, so the conversation is kept.
        clearChatMessage(ck);
    }

    @Override
    public void clearAllMessage() {
        // Every conversation is kept with unread 0. Then getConversationList posts the whole list
        // again, or clears the screens if no conversation is stored.
        MessageManager.getInstance().clearAllMessage();
        for (Conversation c : ConversationManager.getInstance().getConversationList()) {
            c.setUnreadCount(0);
            ConversationManager.getInstance().saveConversation(c);
        }
        getConversationList();
    }

    @Override
    public void delMessage(long legacy, int pk) {
        // The message is found by chat key and chat number. Both removals then use the row id
        // found, because the open list is keyed by that id.
        Message m = MessageManager.getInstance().queryMessage(legacy, pk);
        if (m != null) {
            MessageManager.getInstance().removeMessageById(m.getId());
            ChatManagerKit.getInstance().removeMessageById(legacy, m.getId());
        }
    }

    @Override
    public void delMessageById(long ck, long id) {
        MessageManager.getInstance().removeMessageById(id);
        ChatManagerKit.getInstance().removeMessageById(ck, id);
    }

    @Override
    public Message getInviteMessage(long customerKey, int pk) {
        return MessageManager.getInstance().queryMessage(customerKey, pk);
    }

    // ---- message searches

    @Override
    public List<Message> getLinkMessageList() {
        // These use the same type codes as getSearchChatLogList (15 for files, 3 and 4 for images
        // and videos). This call passes null for the chat; getGroupImages passes a group id.
        return MessageManager.getInstance().getMessagesOfTypes(null, 6);
    }

    @Override
    public List<Message> getFileMessageList() {
        return MessageManager.getInstance().getMessagesOfTypes(null, 15);
    }

    @Override
    public List<Message> getMediaMessageList() {
        return MessageManager.getInstance().getMessagesOfTypes(null, 3, 4);
    }

    @Override
    public List<Message> getGroupImages(long groupId) {
        return MessageManager.getInstance().getMessagesOfTypes(groupId, 4);
    }

    /**
     * The messages of a chat, newest first: type 0 those whose text holds content, 1 its images and
     * videos, 2 its files (as the chat history search lists them).
     */
    @Override
    public List<Message> getSearchChatLogList(long ck, String content, int type) {
        // greenDAO joins the where conditions with AND, so each branch below narrows the messages
        // of this chat.
        QueryBuilder<Message> q = messageDao().queryBuilder().where(MessageDao.Properties.Chatkey.eq(ck));
        // type 1: the images and videos, 2: the files; 0: the messages holding the text
        if (type == 1) {
            q.where(MessageDao.Properties.Msgtype.in(3, 4));
        } else if (type == 2) {
            q.where(MessageDao.Properties.Msgtype.eq(15));
        } else {
            // The text is put between % wildcards. For example, "hi" matches "oh hi there".
            q.where(MessageDao.Properties.Content.like("%" + content + "%"));
        }
        return q.orderDesc(MessageDao.Properties.Msgtime).list();
    }

    @Override
    public List<Message> getSearchAllChatLogList(String content) {
        return MessageManager.getInstance().searchMessages(null, content);
    }

    @Override
    public String getGroupLastMessage(int gid) {
        // The int group id is used directly as the chat key. The result is "" when the group has
        // no stored message.
        Message m = MessageManager.getInstance().getLastMessage(gid);
        return m == null ? "" : ConversationEvent.getExtraText(m);
    }

    // ---- users and friends

    @Override
    public void getFriendsList() {
        // Only sends the request; the list arrives with a later reply, not from this call.
        MessageUtils.send(ClientLogicMsg.msg_get_friend_list_req.getDefaultInstance());
    }

    @Override
    public void getBlackList() {
        // Sends the same request as getFriendsList.
        getFriendsList();
    }

    @Override
    public boolean isBlackUser(int uid) {
        return UserManager.getInstance().isBlackUser(uid);
    }

    @Override
    public boolean isMyFriend(long uid) {
        // Answered from friendIds alone. While that set is empty, every uid gives false.
        return friendIds.contains(uid);
    }

    @Override
    public void getApplyFriendList() {
        MessageUtils.send(ClientLogicMsg.msg_get_apply_list_req.getDefaultInstance());
    }

    @Override
    public void handleFriendApply(long aid, int isAgree) {
        // isAgree is sent as given, with no conversion.
        MessageUtils.send(ClientLogicMsg.msg_handle_apply_req.newBuilder().setAid(aid).setIsagree(isAgree).build());
    }

    @Override
    public void addFriend(String phone, String source) {
        // Strings are converted to ByteStrings through NetUtils before they go into the request.
        MessageUtils.send(ClientLogicMsg.msg_add_friend_req.newBuilder().setPhone(NetUtils.toByteString(phone))
                .setSource(NetUtils.toByteString(source)).build());
    }

    @Override
    public void addFriendByFid(int fid, String source) {
        MessageUtils.send(ClientLogicMsg.msg_add_friend_req.newBuilder().setFid(fid).setSource(NetUtils.toByteString(source)).build());
    }

    @Override
    public void deleteFriend(int uid) {
        MessageUtils.send(ClientLogicMsg.msg_delete_friend_req.newBuilder().setUid(uid).build());
    }

    @Override
    public void modifyAlias(int uid, String remark) {
        MessageUtils.send(ClientLogicMsg.msg_modify_alias_req.newBuilder().setUid(uid).setAlias(NetUtils.toByteString(remark)).build());
    }

    @Override
    public void setBlackList(int uid, boolean isBlack) {
        // true is sent as 1, false as 0.
        MessageUtils.send(ClientLogicMsg.msg_set_black_req.newBuilder().setUid(uid).setIsblack(isBlack ? 1 : 0).build());
    }

    @Override
    public void getAddressBook() {
        MessageUtils.send(ClientLogicMsg.msg_get_address_book_req.getDefaultInstance());
    }

    @Override
    public void uploadAddressBook(List<Contact> contacts) {
        // Every contact goes into one request, in list order. An empty list sends a request with
        // no contacts.
        ClientLogicMsg.msg_upload_address_book_req.Builder b = ClientLogicMsg.msg_upload_address_book_req.newBuilder();
        for (Contact c : contacts) {
            b.addContacts(net.BaseMsgStruct.contact.newBuilder().setP(NetUtils.toByteString(c.getP()))
                    .setN(NetUtils.toByteString(c.getN())));
        }
        MessageUtils.send(b.build());
    }

    /**
     * Looks a user up by uid, or else by phone number or id: the screens give the uid as the
     * second argument, the text searched for as phone, and the id (fid, the server's uid) third,
     * which counts when neither is given (a contact card's).
     */
    @Override
    public void getUserInfo(String phone, int limit, int offset, int totalCount) {
        // The uid field gets limit when limit is non-zero or a phone text is given; otherwise it
        // gets offset. For example ("", 0, 42, 0) sends uid 42, ("123", 0, 42, 0) sends phone 123
        // with uid 0, and (null, 7, 42, 0) sends uid 7.
        MessageUtils.send(ClientLogicMsg.msg_get_user_info_req.newBuilder().setPhone(NetUtils.toByteString(phone))
                .setUid(limit != 0 || (phone != null && !phone.isEmpty()) ? limit : offset).build());
    }

    @Override
    public List<User> getUserList(List<Long> uids) {
        List<User> list = new ArrayList<>();
        // Uids with no stored user are skipped, so the result can be shorter than the input and
        // its positions need not match.
        for (Long uid : uids) {
            User u = getUser(uid);
            if (u != null) {
                list.add(u);
            }
        }
        return list;
    }

    @Override
    public User getUser(long uid) {
        return UserManager.getInstance().getChatUser(uid);
    }

    /**
     * The remark this user gave the other user, else the other user's nickname when known, or ""
     * (the conversation names ask for the user then).
     */
    @Override
    public String getUserName(int uid) {
        // A user is looked up only when there is no remark. For example, remark "Bo" gives "Bo";
        // no remark and nickname "Ann" gives "Ann"; neither gives "".
        String alias = UserManager.getInstance().getAlias(uid);
        User u = alias == null || alias.isEmpty() ? getUser(uid) : null;
        return u != null && u.getNickName() != null ? u.getNickName() : alias == null ? "" : alias;
    }

    /**
     * How a user shows in a chat: the remark, else the name in that group, else the nickname.
     */
    @Override
    public String getShowName(int uid, long gid) {
        // Three sources are tried in order. The group step runs only for a group chat key, so in a
        // private chat a missing remark goes straight to the nickname. Each step turns null into
        // "", so the result is never null.
        String alias = UserManager.getInstance().getAlias(uid);
        String name = alias == null ? "" : alias;
        if (name.isEmpty() && FIMUtils.isGroup(gid)) {
            String groupName = GroupMananger.getInstance().getGroupShowName(gid, uid);
            name = groupName == null ? "" : groupName;
        }
        if (name.isEmpty()) {
            User u = getUser(uid);
            name = u == null || u.getNickName() == null ? "" : u.getNickName();
        }
        return name;
    }

    @Override
    public boolean isChatWithAnchor(long ck) {
        // A group chat always gives false. For a private chat, the other party's id is taken from
        // the key, and true needs a stored user with user type 1.
        if (FIMUtils.isGroup(ck)) {
            return false;
        }
        User u = getUser(FIMUtils.getOtherId(ck, myUid()));
        return u != null && u.getUserType() == 1;
    }

    /**
     * One request serves every profile change, and type selects the field: 1 head url, 2 sign, 3
     * name, 4 region, 5 phone with the zone in value2, 6 privacy with its type and value as the
     * two ints.
     */
    private void setUserInfo(int type, String value, String value2, int ivalue, int ivalue2) {
        MessageUtils.send(ClientLogicMsg.msg_set_user_info_req.newBuilder().setType(type).setValue(NetUtils.toByteString(value))
                .setValue2(NetUtils.toByteString(value2)).setIvalue(ivalue).setIvalue2(ivalue2).build());
    }

    @Override
    public void setHeadUrl(String url) {
        setUserInfo(1, url, "", 0, 0);
    }

    @Override
    public void setSign(String sign) {
        setUserInfo(2, sign, "", 0, 0);
    }

    @Override
    public void setName(String name) {
        setUserInfo(3, name, "", 0, 0);
    }

    @Override
    public void setRegion(String address) {
        setUserInfo(4, address, "", 0, 0);
    }

    @Override
    public void setPhoneNum(String phone, String zone, String area) {
        setUserInfo(5, phone, zone, 0, 0);
    }

    @Override
    public void setPrivacy(int type, int value) {
        setUserInfo(6, "", "", type, value);
    }

    @Override
    public void authPcLogin(int authId, String code) {
        MessageUtils.send(ClientLogicMsg.msg_auth_pc_login_req.newBuilder().setAuthid(authId).setCode(NetUtils.toByteString(code)).build());
    }

    // ---- chat settings

    private void setChatSetting(long ck, int type, int value) {
        // One request serves the chat settings: type 1 burn-after-reading time, 2 screenshot flag,
        // 3 front or background state. Type 3 is sent with chat key 0.
        MessageUtils.send(ClientLogicMsg.msg_set_chat_setting_req.newBuilder().setChatkey(ck).setType(type).setValue(value).build());
    }

    /**
     * 0 while the app is in front, 1 in the background.
     */
    @Override
    public void setBackground(int value) {
        setChatSetting(0, 3, value);
    }

    @Override
    public void setSnapChat(long ck, int value) {
        setChatSetting(ck, 1, value);
    }

    @Override
    public int getSnapChatTimeConversation(long ck) {
        // setSnapChat only sends its request; this reads what is stored in Config under snapKey, 0
        // when nothing is, narrowed to int.
        return (int) Config.getLong(snapKey(ck), 0L);
    }

    @Override
    public boolean isScreenShotConversation(long ck) {
        Integer value = screenShot.get(ck);
        return value != null && value == 1;
    }

    @Override
    public void setScreenShot(long ck, boolean set) {
        setChatSetting(ck, 2, set ? 1 : 0);
    }

    // ---- groups

    @Override
    public void getGroupList() {
        MessageUtils.send(ClientLogicMsg.msg_get_group_list_req.getDefaultInstance());
    }

    @Override
    public void getGroupsInfo(List<Long> groupIds, boolean isGet) {
        // All the ids go out in one request.
        MessageUtils.send(ClientLogicMsg.msg_get_groups_info_req.newBuilder().addAllGroupkeys(groupIds).build());
    }

    @Override
    public Group getGroupsInfo(long gid) {
        // Reads the local group table only; the request form above asks the server.
        return GroupMananger.getInstance().getGroup(gid);
    }

    @Override
    public boolean isGroupUser(int uid, long gid) {
        // The arguments reach GroupMananger in its own order, group first.
        return GroupMananger.getInstance().isGroupUser(gid, uid);
    }

    @Override
    public List<User> getGroupMemberList(long gid) {
        return GroupMananger.getInstance().getGroupUser(gid);
    }

    @Override
    public List<User> getGroupMemberList(long groupId, int offset, int limit) {
        return GroupMananger.getInstance().getGroupUser(groupId, offset, limit);
    }

    @Override
    public long getGroupMemberCount(long gid) {
        return GroupMananger.getInstance().getGroupUserCount(gid);
    }

    @Override
    public void createGroup(List<Integer> ids, String name, String avatar) {
        MessageUtils.send(ClientLogicMsg.msg_create_group_req.newBuilder().addAllUids(ids).setGroupname(NetUtils.toByteString(name))
                .setGroupheadurl(NetUtils.toByteString(avatar)).build());
    }

    @Override
    public void getGroupUserList(long gid) {
        // The group id is narrowed to int for the request helper. getGroupNickNameList sends the
        // same request.
        MessageUtils.msg_get_group_member_list((int) gid);
    }

    @Override
    public void getGroupNickNameList(long groupId) {
        MessageUtils.msg_get_group_member_list((int) groupId);
    }

    @Override
    public void inviteUserToGroup(long gid, List<Integer> ids) {
        MessageUtils.send(ClientLogicMsg.msg_invite_group_member_req.newBuilder().setGroupkey(gid).addAllUids(ids).build());
    }

    @Override
    public void delGroupMember(long gid, List<Integer> ids) {
        MessageUtils.send(ClientLogicMsg.msg_del_group_member_req.newBuilder().setGroupkey(gid).addAllUids(ids).build());
    }

    @Override
    public void quitGroup(long gid) {
        MessageUtils.send(ClientLogicMsg.msg_quit_group_req.newBuilder().setGroupkey(gid).build());
    }

    @Override
    public void dismissGroup(long gid) {
        // The same request as quitGroup, with dismiss set to 1.
        MessageUtils.send(ClientLogicMsg.msg_quit_group_req.newBuilder().setGroupkey(gid).setDismiss(1).build());
    }

    @Override
    public void dismissGroup(int groupId) {
        dismissGroup((long) groupId);
    }

    @Override
    public void setGroupAdmin(long gid, List<Integer> ids) {
        // isadmin 1 here and 0 in delGroupAdmin apply to every uid in the list. The single-uid
        // form passes isAdmin as given.
        MessageUtils.send(ClientLogicMsg.msg_set_group_admin_req.newBuilder().setGroupkey(gid).addAllUids(ids).setIsadmin(1).build());
    }

    @Override
    public void delGroupAdmin(long gid, List<Integer> ids) {
        MessageUtils.send(ClientLogicMsg.msg_set_group_admin_req.newBuilder().setGroupkey(gid).addAllUids(ids).setIsadmin(0).build());
    }

    @Override
    public void setGroupAdmin(long groupId, int uid, int isAdmin) {
        MessageUtils.send(ClientLogicMsg.msg_set_group_admin_req.newBuilder().setGroupkey(groupId).addUids(uid).setIsadmin(isAdmin).build());
    }

    @Override
    public void setGroupHost(int gid, int uid) {
        MessageUtils.send(ClientLogicMsg.msg_set_group_host_req.newBuilder().setGroupkey(gid).setUid(uid).build());
    }

    @Override
    public void setForbidTime(long gid, int uid, int mins, boolean isClear) {
        MessageUtils.send(ClientLogicMsg.msg_set_forbid_req.newBuilder().setGroupkey(gid).setUid(uid).setMins(mins)
                .setIsclear(isClear ? 1 : 0).build());
    }

    /**
     * One request serves the group changes, and type selects what changes: 1 name, 2 head url, 3
     * notice, 4 to 7 the limits (passed in the int value), 8 this user's name in the group. Parts
     * a type does not use go as "" or 0.
     */
    private void modifyGroup(long gid, int type, String value, int ivalue) {
        MessageUtils.send(ClientLogicMsg.msg_modify_group_req.newBuilder().setGroupkey(gid).setType(type)
                .setValue(NetUtils.toByteString(value)).setIvalue(ivalue).build());
    }

    @Override
    public void modifyGroupName(long gid, String name) {
        modifyGroup(gid, 1, name, 0);
    }

    @Override
    public void changeGroupName(long gid, String name) {
        // Sends the same request as modifyGroupName.
        modifyGroup(gid, 1, name, 0);
    }

    @Override
    public void setGroupHeadUrl(long gid, String url) {
        modifyGroup(gid, 2, url, 0);
    }

    @Override
    public void modifyGroupNotify(long gid, String tip) {
        modifyGroup(gid, 3, tip, 0);
    }

    @Override
    public void setGroupInfoLimits(long gid, int isChat) {
        modifyGroup(gid, 4, "", isChat);
    }

    @Override
    public void setGroupLookLimits(long gid, int isChat) {
        modifyGroup(gid, 5, "", isChat);
    }

    @Override
    public void setGroupSendMsgLimits(long gid, int isChat) {
        modifyGroup(gid, 6, "", isChat);
    }

    @Override
    public void setGroupLimits(long gid, int isChat) {
        modifyGroup(gid, 7, "", isChat);
    }

    @Override
    public void modifyGroupShowMyName(long gid, String name) {
        modifyGroup(gid, 8, name, 0);
    }

    @Override
    public void readGroupNotify(long gid, int pk) {
        MessageUtils.msg_read_group_notify((int) gid, pk);
    }

    @Override
    public void joinGroupByQrCode(int groupId, int groupKey, String code) {
        // groupId goes into the groupkey field and groupKey into the groupcode field, as the
        // request names them.
        MessageUtils.send(ClientLogicMsg.msg_join_group_by_code_req.newBuilder().setGroupkey(groupId).setGroupcode(groupKey)
                .setCode(NetUtils.toByteString(code)).build());
    }

    // ---- chat rooms

    @Override
    public void getChatRoomList() {
        MessageUtils.send(ClientLogicMsg.msg_get_chatroom_list_req.getDefaultInstance());
    }

    @Override
    public ChatRoom getChatRoom(int roomId) {
        // The int id is widened to long because the map's keys are Long; an Integer key would
        // never equal one of them.
        return chatRooms.get((long) roomId);
    }

    @Override
    public void joinChatRoom(int roomId) {
        MessageUtils.send(ClientLogicMsg.msg_join_chatroom_req.newBuilder().setRoomkey(roomId).build());
    }

    @Override
    public void quitChatRoom(int roomId) {
        MessageUtils.send(ClientLogicMsg.msg_quit_chatroom_req.newBuilder().setRoomkey(roomId).build());
    }

    @Override
    public void getChatRoomMembers(int roomId, int page, int limit) {
        // the screens pass the page and how many they show; the server's pages are of its own size
        MessageUtils.send(ClientLogicMsg.msg_get_chatroom_members_req.newBuilder().setRoomkey(roomId).setPage(page).build());
    }

    @Override
    public List<User> getCurrentRoomMembers() {
        return currentRoomMembers;
    }

    @Override
    public void getChatRoomMsgList(int rid) {
        MessageUtils.send(ClientLogicMsg.msg_get_chatroom_msg_list_req.newBuilder().setRoomkey(rid).build());
    }

    @Override
    public void delChatRoomMsg(int roomId, int msgId) {
        MessageUtils.send(ClientLogicMsg.msg_del_chatroom_msg_req.newBuilder().setRoomkey(roomId).setChatmsgno(msgId).build());
    }

    /**
     * One request serves the room operations: type 1 admin, 2 kick out (with value 1), 3 forbid.
     * Booleans are sent as 1 or 0.
     */
    private void roomOper(int rid, int uid, int type, boolean value) {
        MessageUtils.send(ClientLogicMsg.msg_chatroom_oper_req.newBuilder().setRoomkey(rid).setUid(uid).setType(type)
                .setValue(value ? 1 : 0).build());
    }

    @Override
    public void chatRoomAdmin(int rid, int uid, boolean value) {
        roomOper(rid, uid, 1, value);
    }

    @Override
    public void chatRoomKickOut(int rid, int uid) {
        roomOper(rid, uid, 2, true);
    }

    @Override
    public void chatRoomForbid(int rid, int uid, boolean value) {
        roomOper(rid, uid, 3, value);
    }

    // ---- red packets and pay

    @Override
    public void setPayAuthCode(String code) {
        MessageUtils.send(ClientLogicMsg.msg_set_pay_auth_req.newBuilder().setPaypasswd(NetUtils.toByteString(code)).build());
    }

    @Override
    public void getRedBag(int packetId) {
        MessageUtils.send(ClientLogicMsg.msg_get_redbag_req.newBuilder().setRedbagId(packetId).build());
    }

    @Override
    public void getRedBagInfo(int packetId) {
        MessageUtils.send(ClientLogicMsg.msg_get_redbag_info_req.newBuilder().setRedbagId(packetId).build());
    }

    // ---- session and HTTP calls

    @Override
    public void getOffLineData() {
        MessageUtils.send(ClientLogicMsg.msg_get_offline_data_req.getDefaultInstance());
    }

    /**
     * Wraps a log-in callback. On success, the user's database is opened for the uid UserData now
     * holds, then the socket connects, and only then does the caller hear of it. Errors pass
     * straight through with their code and message.
     */
    private FIMCallBack loggedIn(final FIMCallBack callBack) {
        return new FIMCallBack() {
            @Override
            public void onSuccess() {
                DaoManager.getInstance().init(myUid());
                FIMSockManager.getInstance().connect();
                callBack.onSuccess();
            }

            @Override
            public void onError(int code, String msg) {
                callBack.onError(code, msg);
            }
        };
    }

    @Override
    public void guestLogin(FIMCallBack callBack) {
        UserData.INSTANCE.guestLogin(loggedIn(callBack));
    }

    /**
     * The arguments in the order FUIKit.login passes them on (zone, phone, code, login type,
     * invite), as UserData.login takes them.
     */
    @Override
    public void login(String phone, String password, String zone, int codeType, String usernameToken, FIMCallBack callBack) {
        UserData.INSTANCE.login(phone, password, zone, codeType, usernameToken, loggedIn(callBack));
    }

    @Override
    public void fastLogin(String phone, String fastKey, FIMCallBack callBack) {
        UserData.INSTANCE.fastLogin(phone, fastKey, loggedIn(callBack));
    }

    @Override
    public void complaint(long gid, String cate, String text) {
        // The id is sent as otheruid. The event reports true only when a reply arrived, its ret is
        // 0 and its content is Boolean TRUE; an error also posts false.
        Map<String, String> map = new HashMap<>();
        map.put("otheruid", String.valueOf(gid));
        map.put("title", cate);
        map.put("content", text);
        Model.INSTANCE.complaint(map).subscribe(data -> replies.post(new com.solrenor.lib.event.ComplaintEvent(
                data != null && data.getRet() == 0 && Boolean.TRUE.equals(data.getContent()))),
                e -> replies.post(new com.solrenor.lib.event.ComplaintEvent(false)));
    }

    @Override
    public void getInviteData() {
        // The event carries the reply's content, or null both for a null reply and for an error.
        Model.INSTANCE.getInviteData().subscribe(data -> replies.post(new com.solrenor.lib.event.InviteDataEvent(
                data == null ? null : data.getContent())),
                e -> replies.post(new com.solrenor.lib.event.InviteDataEvent(null)));
    }

    @Override
    public void getQRCodeContent(String data) {
        // Returns nothing, so the content is not passed back through this method.
        HttpEntity.INSTANCE.getQRCodeContent(data);
    }

    @Override
    public Observable<HttpData<Integer>> setPayPassword(String password) {
        return HttpEntity.INSTANCE.setPayPassWD(password);
    }

    @Override
    public Observable<UpLoadBean> uploadFile(Uri file) {
        return HttpEntity.INSTANCE.uploadFile(file);
    }

    @Override
    public Observable<GroupQRCode> getGroupQRCode(int groupId) {
        return HttpEntity.INSTANCE.getGroupQRCode(groupId);
    }

    @Override
    public Observable<HttpData<String>> getGroupCodeByGroupKey(int groupKey) {
        return HttpEntity.INSTANCE.getGroupCodeByGroupKey(groupKey);
    }

    @Override
    public Observable<HttpData<Integer>> getValidCode(String zone, String phone, String usernameToken, String imgVcCode, int type) {
        return HttpEntity.INSTANCE.getValidCode(zone, phone, usernameToken, imgVcCode, type);
    }

    @Override
    public Observable<HttpData<Integer>> setLoginPassWD(String password) {
        return HttpEntity.INSTANCE.setLoginPassWD(password);
    }

    @Override
    public Observable<HttpData<Integer>> modifyLoginPassWD(String oldPw, String newPw) {
        return HttpEntity.INSTANCE.modifyLoginPassWD(newPw, oldPw);
    }

    @Override
    public Observable<HttpData<Integer>> forgetLoginPassWD(String passWD, String phone, String code) {
        return HttpEntity.INSTANCE.forgetLoginPassWD(passWD, phone, code);
    }

    @Override
    public Observable<HttpData<Integer>> modifyPayPassWD(String oldPw, String newPw) {
        return HttpEntity.INSTANCE.modifyPayPassWD(oldPw, newPw);
    }

    @Override
    public Observable<HttpData<Integer>> forgetPayPassWD(String passWD, String phone, String code) {
        return HttpEntity.INSTANCE.forgetPayPassWD(passWD, phone, code);
    }

    @Override
    public Observable<HttpData<Integer>> setFName(String fName) {
        return HttpEntity.INSTANCE.setFName(fName);
    }

    @Override
    public Observable<HttpData<Integer>> getLoginPasswdState() {
        return HttpEntity.INSTANCE.getLoginPasswdState();
    }

    /**
     * The membership of a group as the last member list gave it.
     */
    void setGroupUsers(long gid, List<GroupUser> rows) {
        // The group's members are replaced, not merged: all its stored rows are deleted, the DAO's
        // cached entities are detached, and the new rows are inserted in one transaction. The
        // delete leaves cached entities attached, so detachAll keeps later loads from returning a
        // deleted row. An empty list leaves the group with no rows.
        GroupUserDao dao = DaoManager.getInstance().getDaoSession().getGroupUserDao();
        dao.queryBuilder().where(GroupUserDao.Properties.GroupId.eq(gid)).buildDelete().executeDeleteWithoutDetachingEntities();
        dao.detachAll();
        dao.insertInTx(rows);
    }

    static String snapKey(long ck) {
        // For example, uid 5 and chat 9 give "snap_5_9". The uid in the key keeps the settings of
        // different accounts on one device apart.
        return "snap_" + myUid() + "_" + ck;
    }
}
