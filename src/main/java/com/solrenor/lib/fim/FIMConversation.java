package com.solrenor.lib.fim;

import com.solrenor.im.IMApp;
import com.solrenor.lib.entity.Conversation;
import com.solrenor.lib.event.ConversationEvent;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import java.util.ArrayList;
import java.util.List;

/**
 * The conversation list of the screens: conversations handed in are filled for display and
 * merged into ConversationEvent's list; each post of that list gives IMApp the list in display
 * order and the unread total.
 */
public class FIMConversation {
    private static FIMConversation instance;

    public static synchronized FIMConversation getInstance() {
        if (instance == null) {
            instance = new FIMConversation();
            EventBus.getDefault().register(instance);
        }
        return instance;
    }

    public void addConversations(List<Conversation> list) {
        List<Conversation> filled = ConversationEvent.getConversationInfo(new ArrayList<>(list));
        synchronized (this) {
            ConversationEvent.getInstance(filled);
        }
        ConversationEvent.postUpdate();
    }

    public void clear() {
        ConversationEvent.clearConversation();
        EventBus.getDefault().removeStickyEvent(ConversationEvent.class);
        IMApp.INSTANCE.getConversation().postValue(new ArrayList<>());
        IMApp.INSTANCE.getUnreadCount().postValue(0);
    }

    @Subscribe(sticky = true)
    public void onConversationEvent(ConversationEvent event) {
        List<Conversation> sorted;
        synchronized (this) {
            sorted = ConversationEvent.sortConversation(event.conversationList);
        }
        IMApp.INSTANCE.getConversation().postValue(sorted);
        IMApp.INSTANCE.getUnreadCount().postValue(unreadCount(sorted));
    }

    /**
     * The unread messages of all conversations but the muted ones.
     */
    public static int unreadCount(List<Conversation> list) {
        int count = 0;
        for (Conversation c : list) {
            if (!c.isMute()) {
                count += c.getUnreadCount();
            }
        }
        return count;
    }
}
