package com.solrenor.lib.db;

import android.content.Context;
import android.content.SharedPreferences;

import com.blankj.utilcode.util.Utils;
import com.solrenor.lib.entity.Conversation;
import com.solrenor.lib.entity.ConversationDao;
import com.solrenor.lib.entity.IMChatTop;

import java.util.List;

/**
 * The stored conversations of the open user, and which are pinned or muted (kept per user, with
 * the time in milliseconds that was set).
 */
public class ConversationManager {
    private static final ConversationManager instance = new ConversationManager();

    public static ConversationManager getInstance() {
        return instance;
    }

    private ConversationDao dao() {
        return DaoManager.getInstance().getDaoSession().getConversationDao();
    }

    private SharedPreferences flags() {
        return Utils.getApp().getSharedPreferences("conversation_" + DaoManager.getInstance().getUid(), Context.MODE_PRIVATE);
    }

    /** Null when the conversation is not stored. */
    public Conversation getConversation(long chatKey) {
        return dao().load(chatKey);
    }

    public void saveConversation(Conversation conversation) {
        dao().insertOrReplace(conversation);
    }

    /**
     * The conversations, pinned ones first, each part latest active first; a pinned one carries
     * its pin time as topSortTime, by which ConversationEvent.sortConversation orders the pinned.
     */
    public List<Conversation> getConversationList() {
        List<Conversation> conversations = dao().queryBuilder()
                .orderDesc(ConversationDao.Properties.IsChatTop, ConversationDao.Properties.Opertime).list();
        for (Conversation conversation : conversations) {
            IMChatTop top = getChatTopConversation(conversation.getId());
            if (top != null) {
                conversation.setTopSortTime(top.getOperTime());
            }
        }
        return conversations;
    }

    /** Messages not read yet in all conversations. */
    public int getUnreadCount() {
        int count = 0;
        for (Conversation conversation : dao().loadAll()) {
            count += conversation.getUnreadCount();
        }
        return count;
    }

    /** Null when the conversation is not pinned. */
    public IMChatTop getChatTopConversation(long chatKey) {
        return flag("top_", chatKey);
    }

    /** Null when the conversation is not muted. */
    public IMChatTop getMuteConversation(long chatKey) {
        return flag("mute_", chatKey);
    }

    /** Pins or unpins the conversation, in the record and in its stored row. */
    public void setChatTop(long chatKey, boolean set) {
        setFlag("top_", chatKey, set);
        Conversation conversation = getConversation(chatKey);
        if (conversation != null) {
            conversation.setIsChatTop(set);
            conversation.update();
        }
    }

    public void setMute(long chatKey, boolean set) {
        setFlag("mute_", chatKey, set);
        Conversation conversation = getConversation(chatKey);
        if (conversation != null) {
            conversation.setIsMute(set);
            conversation.update();
        }
    }

    /** Deletes the conversation with its pin and mute. */
    public void removeConversation(long chatKey) {
        dao().deleteByKey(chatKey);
        setFlag("top_", chatKey, false);
        setFlag("mute_", chatKey, false);
    }

    private IMChatTop flag(String kind, long chatKey) {
        long time = flags().getLong(kind + chatKey, -1);
        return time < 0 ? null : new IMChatTop(chatKey, time);
    }

    private void setFlag(String kind, long chatKey, boolean set) {
        if (set) {
            flags().edit().putLong(kind + chatKey, System.currentTimeMillis()).apply();
        } else {
            flags().edit().remove(kind + chatKey).apply();
        }
    }
}
