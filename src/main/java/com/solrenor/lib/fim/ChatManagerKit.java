package com.solrenor.lib.fim;

import com.solrenor.lib.BackgroundTasks;
import com.solrenor.lib.data.ChatInfo;
import com.solrenor.lib.entity.Message;
import com.solrenor.lib.entity.User;
import com.solrenor.lib.ui.ChatProvider;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * The chat shown now and the messages of its list: the stored ones when it opens, then those
 * of that chat that are received, sent or acknowledged, changed on the main thread.
 */
public class ChatManagerKit {
    private static final ChatManagerKit instance = new ChatManagerKit();
    private ChatInfo currentChatInfo;
    private final ChatProvider provider = new ChatProvider();
    private final List<User> atUsers = new ArrayList<>();
    private boolean atAll;

    public static ChatManagerKit getInstance() {
        return instance;
    }

    public ChatInfo getCurrentChatInfo() {
        return currentChatInfo;
    }

    /**
     * Opens a chat (null closes it): the list holds its stored messages.
     */
    public void setCurrentChatInfo(ChatInfo chatInfo) {
        currentChatInfo = chatInfo;
        provider.clear();
        atUsers.clear();
        atAll = false;
        if (chatInfo != null && !chatInfo.isChatRoom()) {
            provider.addMessageList(FIMManagerImpl.getInstance().getMessageList(chatInfo.getChatId()), false);
        }
    }

    public List<Message> getMessages() {
        return provider.getDataSource();
    }

    /**
     * The list of the chat shown now, which a message list adapter shows.
     */
    public ChatProvider getProvider() {
        return provider;
    }

    /**
     * Messages made on the device only (such as the automatic greetings), shown in the list.
     */
    public void addEmptyMessage(List<Message> list) {
        provider.addMessageInfoList(list);
    }

    /**
     * A user picked with @ for the message being written.
     */
    public void addUser(User user) {
        atUsers.add(user);
    }

    public List<User> getAtUsers() {
        return atUsers;
    }

    /**
     * Whether all the group's members are picked with @ for the message being written.
     */
    public boolean isAtAll() {
        return atAll;
    }

    public void setAtAll(boolean atAll) {
        this.atAll = atAll;
    }

    public void removeMessageById(long chatKey, Long id) {
        if (isCurrent(chatKey)) {
            BackgroundTasks.getInstance().runOnUiThread(() -> provider.deleteMessageInfoById(id));
        }
    }

    /**
     * The chat's history is cleared: its list shows none of it, if it is the chat shown now.
     */
    void clearMessages(long chatKey) {
        if (isCurrent(chatKey)) {
            BackgroundTasks.getInstance().runOnUiThread(() -> {
                if (isCurrent(chatKey)) {
                    provider.clear();
                }
            });
        }
    }

    boolean isCurrent(long chatKey) {
        return currentChatInfo != null && currentChatInfo.getChatId() == chatKey;
    }

    /**
     * A message new to the list is added; one it shows already (the same client key, as a recall
     * carries) is shown as it is now.
     */
    void onReceiveMessage(final Message message) {
        if (isCurrent(message.getChatkey())) {
            BackgroundTasks.getInstance().runOnUiThread(() -> {
                if (isCurrent(message.getChatkey())) {
                    provider.addMessageInfoList(Collections.singletonList(message));
                }
            });
        }
    }

    void onMessageStatus(final Message message) {
        if (isCurrent(message.getChatkey())) {
            BackgroundTasks.getInstance().runOnUiThread(() -> provider.updateTIMMessageStatus(message));
        }
    }
}
