package com.solrenor.lib.event;

import android.text.TextUtils;

import com.solrenor.R;
import com.solrenor.lib.FIMLog;
import com.solrenor.lib.FIMManager;
import com.solrenor.lib.FUIKit;
import com.solrenor.lib.data.MessageChannel;
import com.solrenor.lib.data.MessagePayLog;
import com.solrenor.lib.data.MessageReply;
import com.solrenor.lib.data.UserData;
import com.solrenor.lib.db.ConversationManager;
import com.solrenor.lib.db.GroupMananger;
import com.solrenor.lib.db.MessageManager;
import com.solrenor.lib.db.MessageResult;
import com.solrenor.lib.db.UserManager;
import com.solrenor.lib.entity.Conversation;
import com.solrenor.lib.entity.EntityUtil;
import com.solrenor.lib.entity.Group;
import com.solrenor.lib.entity.IMChatTop;
import com.solrenor.lib.entity.Message;
import com.solrenor.lib.entity.MessageAT;
import com.solrenor.lib.entity.MessageJoinGroup;
import com.solrenor.lib.entity.MessageTipsReCall;
import com.solrenor.lib.entity.MessageTipsRedBag;
import com.solrenor.lib.entity.User;
import com.solrenor.lib.fim.FIMConversation;
import com.solrenor.lib.fim.FIMUtils;
import com.solrenor.lib.http.api.been.UserInfo;
import com.solrenor.lib.utils.DateTimeUtil;
import com.solrenor.lib.utils.DraftUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

/**
 * Holds the one conversation list that postUpdate publishes as a sticky EventBus event. Every
 * static updater edits the entries in place and posts only when some entry matched.
 */
public class ConversationEvent {

    public List<Conversation> conversationList;
    public static ConversationEvent _instance;

    private static Map<Long, String> nickMap = new HashMap<>();

    private ConversationEvent(List<Conversation> conversationList) {
        this.conversationList = conversationList;
    }


    /**
     * Each incoming id is removed before all incoming entries are appended. Updated conversations
     * therefore move to the end, and list order is not display order; sortConversation supplies
     * that. Duplicate ids inside one incoming list are all kept.
     */
    private void addOrUpdateConversation(List<Conversation> conversationList) {
        for (Conversation conversation : conversationList) {
            removeConversion(conversation.getId());
        }
        this.conversationList.addAll(conversationList);
    }


    /**
     * The first call keeps the caller's list object itself as the backing list. Later calls merge
     * by id instead.
     */
    public static ConversationEvent getInstance(List<Conversation> conversationList) {
        if (_instance == null) {
            _instance = new ConversationEvent(conversationList);
        } else {
            _instance.addOrUpdateConversation(conversationList);
        }
        return _instance;
    }

    public static void clearConversation() {
        if (_instance != null && _instance.conversationList != null) {
            _instance.conversationList.clear();
        }
    }

    /**
     * Removes only the first entry with this id.
     */
    public static void removeConversion(long id) {
        if (_instance != null && _instance.conversationList != null) {
            synchronized (_instance.conversationList) {
                for (int i = 0; i < _instance.conversationList.size(); i++) {
                    if (_instance.conversationList.get(i).getId() == id) {
                        _instance.conversationList.remove(i);
                        break;
                    }
                }
            }
        }
    }

    /**
     * The message's chatkey is matched against conversation ids. Every matching entry is updated,
     * and nothing is posted when none match.
     */
    public static void updateLastMessage(Message message) {
        if (_instance == null || _instance.conversationList == null) {
            return;
        }
        boolean update = false;
        for (int i = 0; i < _instance.conversationList.size(); i++) {
            Conversation conversation = _instance.conversationList.get(i);
            if (conversation.getId() == message.getChatkey()) {
                update = true;
                conversation.setExtData(getExtraText(message));
                conversation.setLastMsgNo(message.getChatmsgno());
                conversation.update();
            }
        }
        if (update) {
            postUpdate();
        }
    }

    /**
     * 置顶
     *
     * @param chatKey
     */
    public static void updateChatTop(long chatKey) {
        // topSortTime is set only when a top record exists. Un-topping keeps the old time, which
        // sortConversation ignores for entries that are not on top.
        if (_instance == null || _instance.conversationList == null) {
            return;
        }
        boolean update = false;
        for (int i = 0; i < _instance.conversationList.size(); i++) {
            Conversation conversation = _instance.conversationList.get(i);
            if (_instance.conversationList.get(i).getId() == chatKey) {
                IMChatTop conversation1 = ConversationManager.getInstance().getChatTopConversation(chatKey);
                if (conversation1 != null) {
                    conversation.setIsChatTop(true);
                    conversation.setTopSortTime(conversation1.getOperTime());
                } else {
                    conversation.setIsChatTop(false);
                }
                conversation.update();
                update = true;
            }
        }
        if (update) {
            postUpdate();
        }
    }

    /**
     * 消息免打扰
     *
     * @param chatKey
     */
    public static void updateMute(long chatKey) {
        if (_instance == null || _instance.conversationList == null) {
            return;
        }
        boolean update = false;
        for (int i = 0; i < _instance.conversationList.size(); i++) {
            Conversation conversation = _instance.conversationList.get(i);
            if (_instance.conversationList.get(i).getId() == chatKey) {
                conversation.setMute(ConversationManager.getInstance().getMuteConversation(conversation.getId()) != null);
                conversation.update();
                update = true;
            }
        }
        if (update) {
            postUpdate();
        }
    }

    /**
     * 消息未读数量
     *
     * @param chatKey
     * @param count
     */
    public static void updateUnReadCount(long chatKey, int count) {

        if (_instance == null || _instance.conversationList == null) {
            return;
        }
        boolean update = false;
        for (int i = 0; i < _instance.conversationList.size(); i++) {
            Conversation conversation = _instance.conversationList.get(i);
            if (_instance.conversationList.get(i).getId() == chatKey) {
                conversation.setUnreadCount(count);
                conversation.update();
                update = true;
            }
        }
        if (update) {
            postUpdate();
        }

    }

    public static void updateGroupName(long chatKey, String name) {

        // Null or empty names are ignored. A post happens only when the stored name actually
        // changed.
        if (name == null || name.isEmpty()) {
            return;
        }
        if (_instance == null || _instance.conversationList == null) {
            return;
        }

        boolean update = false;
        for (int i = 0; i < _instance.conversationList.size(); i++) {
            Conversation conversation = _instance.conversationList.get(i);
            if (_instance.conversationList.get(i).getId() == chatKey) {
                if (!name.equals(conversation.getConversationName())) {
                    conversation.setConversationName(name);
                    conversation.update();
                    update = true;
                }
            }
        }
        if (update) {
            postUpdate();
        }


    }


    public static void updateConversationAlias() {
        // An empty list returns without posting. Otherwise every entry is renamed and a post
        // always follows.
        if (_instance == null || _instance.conversationList == null || _instance.conversationList.size() == 0) {
            return;
        }

        for (int i = 0; i < _instance.conversationList.size(); i++) {
            Conversation conversation = _instance.conversationList.get(i);
            // Clearing the name first makes getConversationName skip its cached-name shortcut and
            // rebuild the alias.
            conversation.setConversationName(null);
            conversation.setConversationName(getConversationName(conversation));
            conversation.update();
        }
        postUpdate();
    }


    public static void postUpdate() {
        EventBus.getDefault().postSticky(_instance);

    }

    /**
     * 数据改变 是 刷新列表
     */
    public static void postSticky(Conversation conversation) {
        List<Conversation> list = new ArrayList<>();
        list.add(conversation);
        postSticky(list);
    }

    /**
     * 数据改变 是 刷新列表
     */
    public static void postSticky(List<Conversation> conversationList) {
        // This does not post to EventBus itself; the list is handed to FIMConversation.
        FIMConversation.getInstance().addConversations(conversationList);
    }


    /**
     * 获取首页聊天列表信息
     *
     * @return
     */
    public static Conversation getConversationInfo(Conversation conversation) {
        IMChatTop conversation1 = ConversationManager.getInstance().getChatTopConversation(conversation.getId());
        if (conversation1 != null) {
            conversation.setIsChatTop(true);
            conversation.setTopSortTime(conversation1.getOperTime());
        } else {
            conversation.setIsChatTop(false);
        }

        conversation.setMute(ConversationManager.getInstance().getMuteConversation(conversation.getId()) != null);

        String name = conversation.getConversationName();
        String groupChat = FUIKit.getString(R.string.groupChat);
        // The name is recomputed when empty, equal to the placeholder, or not yet recorded for
        // this id. The recorded value is only tested for presence.
        if (TextUtils.isEmpty(name) || groupChat.equals(name) || nickMap.get(conversation.getId()) == null) {
            name = getConversationName(conversation);
            nickMap.put(conversation.getId(), name);
            conversation.setConversationName(name);
        }


        // An already set display time is kept and only computed once.
        if (conversation.getConversionTime() == null) {
            String conversationDate = DateTimeUtil.getConversationOperTime(conversation.getOpertime());
            conversation.setConversionTime(conversationDate);
        }

        // This also sets msgReadType from the last message, and sets extData to "" when the
        // conversation has no messages.
        conversation.setExtData(getExtraText(conversation));

        List<String> urls = getConversationHeadUrls(conversation);
        conversation.setIconUrls(urls);


        // This must run on every refresh, because it resets atChatMsgNo to 0 before scanning.
        getAtChatMsgNo(conversation);

        conversation.setAnchor(FIMManager.getInstance().isChatWithAnchor(conversation.getId()));

        return conversation;
    }


    public static List<Conversation> getConversationInfo(List<Conversation> conversationList) {

        for (int i = 0; i < conversationList.size(); i++) {
            // Null entries are skipped. Entries are filled in place, and the same list is
            // returned.
            if (conversationList.get(i) != null) {
                getConversationInfo(conversationList.get(i));
            }
        }
        return conversationList;

    }

    public static void getAtChatMsgNo(Conversation conversation) {
        conversation.setAtChatMsgNo(0);
        List<Message> messageList = MessageManager.getInstance().getAtMessageList(conversation.getId());
        for (int i = 0; i < messageList.size(); i++) {
            Message message = messageList.get(i);
            MessageAT atMessage = EntityUtil.getATMessage(message);
            if (atMessage != null) {
                // Only the last matching mention survives, because each match overwrites the one
                // before. Mention-all counts only for messages from others. A named mention counts
                // even on one's own message. The value is left at 0 when nothing matches.
                if (atMessage.getAtAll() == 1) {
                    if (!message.getIsSelf()) {
                        conversation.setAtChatMsgNo(message.getChatmsgno());
                    }
                } else {
                    List<Integer> uids = atMessage.getUids();
                    // List.contains compares with equals, so a Long uid would never match the
                    // Integer entries; the uid is narrowed to int first. A uid beyond int range
                    // would be truncated.
                    Integer uid = (int) UserData.INSTANCE.getUid();
                    if (uids != null && uids.contains(uid)) {
                        conversation.setAtChatMsgNo(message.getChatmsgno());
                    }
                }
            }
        }
    }

    /**
     * 获取msg阅读状态     * 0: 不是自己发出的,  1: 自己的未读/未送达, 2: 自己发出的, 已读/送达
     *
     * @param message
     * @return
     */
    public static int getMsgReadType(Message message) {
        if (message == null) {
            return 0;
        }
        if (UserData.INSTANCE.getUid() != message.getUid()) {
            return 0;
        }
        if (message.getIsRead() == 1) {
            return 2;
        }
        // msgtime is in seconds here. An own message older than 600 seconds counts as read or
        // delivered even if isRead is not 1. For example, sent at 1000 and checked at 1601, it
        // returns 2.
        if (System.currentTimeMillis() / 1000 - message.getMsgtime() > 600) {
            return 2;
        }
        return 1;
    }

    public static List<String> getConversationHeadUrls(Conversation conversation) {

        List<String> urlList = new ArrayList<>();

        // For a chat with oneself, the user's own avatar is used. Group avatars take priority in
        // this order: the group head URL, the prepared headUrls capped at 9, then member avatars.
        if (!FIMUtils.isGroup(conversation.getId())) {

            long otherId = FIMUtils.getOtherId(conversation.getId(), UserData.INSTANCE.getUid());
            if (otherId != UserData.INSTANCE.getUid()) {
                User user = UserManager.getInstance().getChatUser(otherId);
                if (user != null) {
                    urlList.add(user.getHeadUrl());
                }
            } else {
                urlList.add(UserData.INSTANCE.getUser().getHeadurl());
            }

        } else {

            Group group = GroupMananger.getInstance().getGroup(conversation.getId());

            if (group != null) {

                if (group.getGroupheadurl() != null && group.getGroupheadurl().length() > 0) {

                    urlList.add(group.getGroupheadurl());

                } else {
                    //如果有群拼接合成参数，就直接使用
                    if (group.getHeadUrls().size() != 0) {
                        List<String> headUrls = group.getHeadUrls();
                        // Only the first 9 entries are taken when more are available.
                        if (headUrls.size() > 9) {
                            for (int i = 0; i < 9 && i < headUrls.size(); i++) {
                                urlList.add(headUrls.get(i));
                            }
                        } else {
                            urlList.addAll(group.getHeadUrls());
                        }

                        return urlList;
                    }
                    List<User> groupUsers = group.getGroupUsers();

                    // The previous icon list is kept when it holds more URLs than the in-memory
                    // member list.
                    if (conversation.getIconUrls() != null && conversation.getIconUrls().size() != 0
                            && groupUsers.size() < conversation.getIconUrls().size()
                    ) {
                        return conversation.getIconUrls();
                    }

                    // An empty in-memory member list is replaced by getGroupUser(id, 0, 9).
                    if (groupUsers.size() == 0) {
                        groupUsers = GroupMananger.getInstance().getGroupUser(group.getId(), 0, 9);
                    }
                    for (int i = 0; i < groupUsers.size() && urlList.size() <= 9; i++) {
                        urlList.add(groupUsers.get(i).getHeadUrl());
                    }
                    if (urlList.size() == 0) {
                        FIMLog.i("TAG", conversation.getConversationName());
                    }
                }

            }

        }
        return urlList;
    }

    /**
     * 获取回话用户或群组头像信息
     *
     * @param conversation
     * @return
     */
    public static List<String> getConversationUrls(Conversation conversation) {
        List<String> urlList = new ArrayList<>();
        // Unlike getConversationHeadUrls, this ignores groupheadurl and does not cap headUrls or
        // members. A chat with oneself yields an empty list.
        if (FIMUtils.isGroup(conversation.getId())) {
            Group group = GroupMananger.getInstance().getGroup(conversation.getId());
            if (group != null) {

                if (group.getHeadUrls().size() != 0) {
                    urlList.addAll(group.getHeadUrls());
                    return urlList;
                }

                List<User> groupUsers = group.getGroupUsers();
                if (groupUsers.size() == 0) {
                    groupUsers = GroupMananger.getInstance().getGroupUser(group.getId(), 0, 9);
                }
                if (groupUsers.size() > 0) {
                    for (int i = 0; i < groupUsers.size(); i++) {
                        urlList.add(groupUsers.get(i).getHeadUrl());
                    }
                    return urlList;
                }


            }


        } else {

            long otherId = FIMUtils.getOtherId(conversation.getId(), UserData.INSTANCE.getUid());
            if (otherId != UserData.INSTANCE.getUid()) {
                User user = UserManager.getInstance().getChatUser(otherId);
                if (user != null) {
                    urlList.add(user.getHeadUrl());
                }
            }
        }

        return urlList;
    }


    public static String getConversationName(Conversation conversation) {
        if (conversation == null) {
            return "";
        }

        String name = conversation.getConversationName();
        String groupChat = FUIKit.getString(R.string.groupChat);

        // The cached name is trusted only if it is non-empty, differs from the groupChat
        // placeholder, and this id already has a nickMap entry. A fresh process therefore
        // recomputes each name once.
        if (!TextUtils.isEmpty(name) && !groupChat.equals(name) && nickMap.get(conversation.getId()) != null) {
            return name;
        }

        String showName = "";
        if (conversation.getIsGroup() || FIMUtils.isGroup(conversation.getId())) {
            if (conversation.getGroupName() != null) {
                conversation.setConversationName(conversation.getGroupName());
                conversation.update();
                return conversation.getGroupName();
            }
            Group group = GroupMananger.getInstance().getGroup(conversation.getId());

            if (group != null && group.getGroupname() != null && !group.getGroupname().isEmpty()) {
                conversation.setConversationName(group.getGroupname());
                conversation.update();
                return group.getGroupname();
            }
            StringBuilder builder = new StringBuilder();
            List<User> userList = GroupMananger.getInstance().getGroupUser(conversation.getId());
            int index = 0;
            for (User user : userList) {
                String name1 = FIMManager.getInstance().getUserName((int) user.getId());
                index++;
                if (index > 3) {
                    break;
                }
                if (index == 3) {
                    builder.append(name1);
                    continue;
                }
                // The joined group name uses at most three member names. Members A, B give "A、B".
                // Members A, B, C, D give "A、B、C". A single member gives "A".
                if (userList.size() < 3) {
                    if (index == userList.size()) {
                        builder.append(name1);
                        break;
                    } else {
                        builder.append(name1).append("、");
                        continue;
                    }
                }

                builder.append(name1).append("、");
            }
            conversation.setConversationName(builder.toString());

            // An empty join returns the groupChat placeholder without calling update(). The
            // conversation still holds "" in memory, so the next lookup recomputes it.
            if (builder.toString().isEmpty()) {
                return groupChat;
            }

            conversation.update();

            return builder.toString();

        }


        // With no logged-in user, the fallback groupName is used.
        UserInfo userInfo = UserData.INSTANCE.getUser();
        if (userInfo != null) {
            long otherId = FIMUtils.getOtherId(conversation.getId(), userInfo.getUid());
            if (userInfo.getUid() == otherId) {
                conversation.setConversationName(userInfo.getNickname());
                conversation.update();
                return userInfo.getNickname();
            }
            showName = FIMManager.getInstance().getUserName((int) otherId);
            if (!TextUtils.isEmpty(showName)) {
                return showName;
            } else {
                // When the peer's name is unknown, a user info request is made and the stored
                // groupName is used meanwhile; that value may be null. A name found here is
                // returned without being stored on the conversation.
                FIMManager.getInstance().getUserInfo("", (int) otherId, 0, 0);
            }
        }
        conversation.setConversationName(conversation.getGroupName());
        conversation.update();
        return conversation.getGroupName();

    }


    /**
     * 转化
     *
     * @param message
     * @return
     */
    public static String getExtraText(Message message) {
        if (message == null) {
            return "";
        }
        // A non-empty draft overrides every message type in the preview.
        String draff = DraftUtil.getDraft(message.getChatkey());
        if (draff != null && !draff.isEmpty()) {
            return FUIKit.getString(R.string.draft) + draff;
        }

        String text = "";
        boolean isAtMessage = false;
        boolean isAtAllMessage = false;

        if (message.getMsgtype() == 1 || message.getMsgtype() == 16 || message.getMsgtype() == 21) {
            text = message.getContent();

            if (message.getMsgtype() == 16) {
                MessageAT messageAT = EntityUtil.getATMessage(message);
                if (messageAT != null) {
                    text = messageAT.getContent();
                    if (messageAT.getAtAll() == 1) {
                        if (!message.getIsSelf()) {
                            isAtMessage = true;
                            isAtAllMessage = true;
                        }
                    } else {
                        Integer uid = (int) UserData.INSTANCE.getUid();
                        List<Integer> uids = messageAT.getUids();
                        if (uids != null && uids.contains(uid)) {
                            // A named mention highlights only an unread message from someone else.
                            // Mention-all only requires that someone else sent it.
                            if (!message.getIsSelf() && message.getIsRead() == 0) {
                                isAtMessage = true;
                            }
                        }
                    }

                }
            } else if (message.getMsgtype() == 21) {
                MessageReply messageReply = EntityUtil.getMessageReply(message.getContent());
                if (messageReply != null) {
                    text = messageReply.getContent();
                }
            }

            if (FIMUtils.isGroup(message.getChatkey())) {
                String name = FIMManager.getInstance().getShowName(message.getUid(), (int) message.getChatkey());

                if (FIMUtils.isGroup(message.getChatkey())) {
                    String groupNick = GroupMananger.getInstance().getGroupShowName((int) message.getChatkey(), message
                            .getUid());
                    if (groupNick != null && !groupNick.isEmpty()) {
                        name = groupNick;
                    }
                }

                if (isAtMessage) {
                    if (isAtAllMessage) {
                        name = FUIKit.getString(R.string.atAllMessage);
                    } else {
                        name = FUIKit.getString(R.string.someoneAtMeMessage);
                    }
                } else {
                    // Own group messages take R.string.youAt as the prefix with no separator. An
                    // empty sender name gets no ": ".
                    if (message.getUid() == UserData.INSTANCE.getUid()) {
                        name = FUIKit.getString(R.string.youAt);
                    } else {
                        if (!name.trim().isEmpty()) {
                            name += ": ";
                        }
                    }
                }
                text = name + text;
            }

        } else if (message.getMsgtype() == 3) {
            text = FUIKit.getString(R.string.video);

        } else if (message.getMsgtype() == 4) {
            text = FUIKit.getString(R.string.photo);

        } else if (message.getMsgtype() == 15) {
            text = FUIKit.getString(R.string.fileMessage);


        } else if (message.getMsgtype() == 2) {
            text = FUIKit.getString(R.string.sound);


        } else if (message.getMsgtype() == 5) {
            text = FUIKit.getString(R.string.redPacket);


        } else if (message.getMsgtype() == 6) {
            text = FUIKit.getString(R.string.link);

        } else if (message.getMsgtype() == 7) {
            text = FUIKit.getString(R.string.memberCard);

        } else if (message.getMsgtype() == 11) {
            text = FUIKit.getString(R.string.groupCards);

        } else if (message.getMsgtype() == 102) {
            text = FUIKit.getString(R.string.chatSound);

        } else if (message.getMsgtype() == 10008) {
            // parse runs before getContent, and the content is read after it.
            MessageResult.parse(message);
            text = message.getContent();


        } else if (message.getMsgtype() == 10000) {
            text = message.getContent();

        } else if (message.getMsgtype() == 10003) {
            text = message.getContent();

        } else if (message.getMsgtype() == 17) {
            FIMLog.i("TAG", message.getMsgtype() + "");
            MessagePayLog payLog = EntityUtil.getMessagePayLog(message.getContent());

            text = payLog.getPayTitle(payLog);
        } else if (message.getMsgtype() == 8) {

            MessageTipsRedBag tipsRedBag = EntityUtil.getMessageTipsRedBag(message.getContent());

            // If the content cannot be read, or the current user is neither sender nor receiver, the preview stays "".
            if (tipsRedBag != null && tipsRedBag.getRecvuid() == UserData.INSTANCE.getUid()) {
                if (tipsRedBag.getSenduid() == UserData.INSTANCE.getUid()) {
                    text = FUIKit.getString(R.string.youAwardRedPacket);
                } else {
                    text = FUIKit.getString(R.string.youAwardSomeoneRedPacket, tipsRedBag.getSendname());
                }

            } else if (tipsRedBag != null && tipsRedBag.getSenduid() == UserData.INSTANCE.getUid()) {
                text = FUIKit.getString(R.string.someoneAwardYourRedPacket, tipsRedBag.getRecvname());
            }

        } else if (message.getMsgtype() == 10011) {
            if (message.getUid() == UserData.INSTANCE.getUid()) {
                text = FUIKit.getString(R.string.youInvitedInGroup);
            } else {
                String name1 = message.getNickname();
                String groupNick1 = FIMManager.getInstance().getShowName(message.getUid(), message.getChatkey());
                if (groupNick1 != null && !groupNick1.isEmpty()) {
                    name1 = groupNick1;
                }
                text = FUIKit.getString(R.string.someoneInGroup, name1);
            }

        } else if (message.getMsgtype() == 14) {
            text = FUIKit.getString(R.string.sysMessage);
        } else if (message.getMsgtype() == 12) {

            MessageTipsReCall messageTipsReCall = EntityUtil.getMessageTipsReCall(message.getContent());

            // Unparsable content is shown as a plain recall. When the recalling user is not found
            // in UserManager, the text stays "".
            if (messageTipsReCall != null) {

                if (message.getUid() == UserData.INSTANCE.getUid()) {
                    text = FUIKit.getString(R.string.youDelMessage, FUIKit.getString(messageTipsReCall.isRecallOther ==
                            1 ? R.string.clear : R.string.recall));

                } else {

                    User user = UserManager.getInstance().getChatUser(message.getUid());

                    if (user != null) {
                        String showName = FIMManager.getInstance().getShowName(message.getUid(), (int) message
                                .getChatkey());
                        if (FIMUtils.isGroup(message.getChatkey())) {
                            String groupNick1 = GroupMananger.getInstance().getGroupShowName((int) message.getChatkey()
                                    , message.getUid());
                            if (groupNick1 != null && !groupNick1.isEmpty()) {
                                showName = groupNick1;
                            }
                        }


                        text = FUIKit.getString(R.string.someOneDelMessage, showName, FUIKit.getString
                                (messageTipsReCall.isRecallOther == 1 ? R.string.clear : R.string.recall));
                    }
                }
            } else {

                if (message.getUid() == UserData.INSTANCE.getUid()) {
                    text = FUIKit.getString(R.string.youDelMessage, FUIKit.getString(R.string.recall));
                } else {
                    String showName = FIMManager.getInstance().getShowName(message.getUid(), (int) message.getChatkey
                            ());
                    if (FIMUtils.isGroup(message.getChatkey())) {
                        String groupNick1 = GroupMananger.getInstance().getGroupShowName((int) message.getChatkey(),
                                message.getUid());
                        if (groupNick1 != null && !groupNick1.isEmpty()) {
                            showName = groupNick1;
                        }

                    }


                    text = FUIKit.getString(R.string.someOneDelMessage, showName, FUIKit.getString(R.string.recall));

                }
            }

        } else if (message.getMsgtype() == 10001) {
            // The second argument is the count of invited users, passed as a string.
            MessageJoinGroup messageJoinGroup = EntityUtil.getMessageJoinGroup(message.getContent());
            if (messageJoinGroup != null && messageJoinGroup.getUsers() != null && messageJoinGroup.getHoster() !=
                    null) {
                text = FUIKit.getString(R.string.someoneInviteSomeoneInGroup,
                        messageJoinGroup.getHoster().getNickname(), messageJoinGroup.getUsers().size() + "");
            }

        } else if (message.getMsgtype() == 22) {
            MessageChannel messageChannel = EntityUtil.getChannelMessage(message.getContent());
            if (messageChannel != null) {
                text = messageChannel.getContent();
            }
        } else {
            // Unknown types are logged and preview as "".
            FIMLog.i("TAG", message.getMsgtype() + "");
        }


        return text;
    }

    /**
     * 转化
     *
     * @param conversation
     * @return
     */
    public static String getExtraText(Conversation conversation) {
        String text = "";
        Message message = null;
        // A lastMsgNo of 0 means unset. A stored number with no matching row also falls back to
        // the newest message.
        if (conversation.getLastMsgNo() != 0) {
            message = MessageManager.getInstance().queryMessage(conversation.getId(), conversation.getLastMsgNo());
        }
        if (message == null) {
            message = MessageManager.getInstance().getLastMessage(conversation.getId());
        }


        // With no message at all, extData and msgReadType are left as they were.
        if (message == null) {
            return text;
        }

        conversation.setMsgReadType(getMsgReadType(message));

        text = getExtraText(message);

        conversation.setExtData(text);

        return text;
    }


    /**
     * The result is a new list: on-top entries newest topSortTime first, then the rest newest
     * opertime first. The input list is not reordered.
     */
    public static List<Conversation> sortConversation(List<Conversation> conversationList) {

        List<Conversation> conversations1 = new ArrayList<>();
        List<Conversation> conversations2 = new ArrayList<>();

        for (int i = 0; i < conversationList.size(); i++) {
            if (conversationList.get(i).getIsChatTop()) {
                conversations1.add(conversationList.get(i));
            } else {
                conversations2.add(conversationList.get(i));
            }
        }

        Collections.sort(conversations1, new Comparator<Conversation>() {
            @Override
            public int compare(Conversation o1, Conversation o2) {
                Long time1 = o1.getTopSortTime();
                Long time2 = o2.getTopSortTime();
                // Collections.sort is stable, so entries with equal times keep their input order.
                if (time1 == time2) {
                    return 0;
                }
                return time2.compareTo(time1);
            }
        });


        Collections.sort(conversations2, new Comparator<Conversation>() {
            @Override
            public int compare(Conversation o1, Conversation o2) {
                Long time1 = o1.getOpertime();
                Long time2 = o2.getOpertime();
                if (time1 == time2) {
                    return 0;
                }
                return time2.compareTo(time1);
            }
        });

        List<Conversation> conversations = new ArrayList<>();
        conversations.addAll(conversations1);
        conversations.addAll(conversations2);

        return conversations;
    }


}
