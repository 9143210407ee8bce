package com.solrenor.lib.db;

import com.solrenor.lib.entity.Message;
import com.solrenor.lib.entity.MessageDao;
import com.solrenor.lib.entity.MessageDao.Properties;
import com.solrenor.lib.entity.MessageRedBag;
import com.solrenor.lib.http.GsonMgr;

import org.greenrobot.greendao.query.QueryBuilder;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * The stored messages of the open user's database.
 */
public class MessageManager {
    private static final MessageManager instance = new MessageManager();
    /** The types whose content is the text a search looks in: text, link, @-mention and reply. */
    private static final List<Integer> TEXT_TYPES = Arrays.asList(1, 6, 16, 21);

    public static MessageManager getInstance() {
        return instance;
    }

    private MessageDao dao() {
        return DaoManager.getInstance().getDaoSession().getMessageDao();
    }

    private QueryBuilder<Message> ofChat(long chatKey) {
        return dao().queryBuilder().where(Properties.Chatkey.eq(chatKey));
    }

    /**
     * Stores a message sent or received. The row of the same chat with its client key (the own
     * message the server acknowledges) or, once numbered, its chatmsgno is updated in place.
     */
    public Message saveMessage(Message message) {
        if (message.getId() == null) {
            Message stored = null;
            if (message.getClientkey() != null && !message.getClientkey().isEmpty()) {
                stored = ofChat(message.getChatkey()).where(Properties.Clientkey.eq(message.getClientkey())).limit(1).unique();
            }
            if (stored == null && message.getChatmsgno() > 0) {
                stored = queryMessage(message.getChatkey(), message.getChatmsgno());
            }
            if (stored != null) {
                message.setId(stored.getId());
            }
        }
        dao().insertOrReplace(message);
        return message;
    }

    public void updateMessage(Message message) {
        dao().update(message);
    }

    /** The packet's messages keep its status (MessageRedBag), which their bubbles show. */
    public void setRedBagStatus(int redBagId, int status) {
        for (Message message : getMessagesOfTypes(null, 5)) {
            MessageRedBag redBag = MessageRedBag.loadFromContent(message.getContent());
            if (redBag.getRedbag_id() == redBagId) {
                redBag.setStatus(status);
                message.setContent(GsonMgr.getGson().toJson(redBag));
                updateMessage(message);
            }
        }
    }

    public void removeMessageById(Long id) {
        dao().deleteByKey(id);
    }

    /** Null when the chat has no message of that number. */
    public Message queryMessage(long chatKey, int chatmsgno) {
        return ofChat(chatKey).where(Properties.Chatmsgno.eq(chatmsgno)).limit(1).unique();
    }

    /** The newest message of the chat, or null. */
    public Message getLastMessage(long chatKey) {
        return ofChat(chatKey).orderDesc(Properties.Msgtime, Properties.Id).limit(1).unique();
    }

    /** The unread @-mention messages of the chat, oldest first. */
    public List<Message> getAtMessageList(long chatKey) {
        return ofChat(chatKey).where(Properties.Msgtype.eq(16), Properties.IsRead.eq(0))
                .orderAsc(Properties.Msgtime, Properties.Id).list();
    }

    /**
     * A page of the chat, oldest first: the limit messages before the given one, or the newest
     * when it is null.
     */
    public List<Message> getMessageList(long chatKey, Message before, int limit) {
        QueryBuilder<Message> query = ofChat(chatKey);
        if (before != null) {
            query.whereOr(Properties.Msgtime.lt(before.getMsgtime()),
                    query.and(Properties.Msgtime.eq(before.getMsgtime()), Properties.Id.lt(before.getId())));
        }
        List<Message> page = query.orderDesc(Properties.Msgtime, Properties.Id).limit(limit).list();
        Collections.reverse(page);
        return page;
    }

    /** The messages of others not read yet, oldest first. */
    public List<Message> getUnReadMessageList(long chatKey) {
        return unread(chatKey).orderAsc(Properties.Msgtime, Properties.Id).list();
    }

    public int getUnreadCount(long chatKey) {
        return (int) unread(chatKey).count();
    }

    /** Marks the chat's messages from others read. */
    public void setRead(long chatKey) {
        List<Message> messages = unread(chatKey).list();
        for (Message message : messages) {
            message.setIsRead(1);
        }
        dao().updateInTx(messages);
    }

    private QueryBuilder<Message> unread(long chatKey) {
        return ofChat(chatKey).where(Properties.IsRead.eq(0), Properties.IsSelf.eq(false));
    }

    /** The text messages that contain the words, newest first; chatKey null searches all chats. */
    public List<Message> searchMessages(Long chatKey, String content) {
        QueryBuilder<Message> query = chatKey == null ? dao().queryBuilder() : ofChat(chatKey);
        return query.where(Properties.Msgtype.in(TEXT_TYPES), Properties.Content.like("%" + content + "%"))
                .orderDesc(Properties.Msgtime, Properties.Id).list();
    }

    /** The messages of these types, newest first; chatKey null takes all chats. */
    public List<Message> getMessagesOfTypes(Long chatKey, Integer... types) {
        QueryBuilder<Message> query = chatKey == null ? dao().queryBuilder() : ofChat(chatKey);
        return query.where(Properties.Msgtype.in((Object[]) types)).orderDesc(Properties.Msgtime, Properties.Id).list();
    }

    public void delMessage(long chatKey, int chatmsgno) {
        ofChat(chatKey).where(Properties.Chatmsgno.eq(chatmsgno)).buildDelete().executeDeleteWithoutDetachingEntities();
        dao().detachAll();
    }

    public void clearChatMessage(long chatKey) {
        ofChat(chatKey).buildDelete().executeDeleteWithoutDetachingEntities();
        dao().detachAll();
    }

    public void clearAllMessage() {
        dao().deleteAll();
    }
}
