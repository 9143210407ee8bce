package com.solrenor.lib.db;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.solrenor.lib.entity.Conversation;
import com.solrenor.lib.entity.Message;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

/**
 * The per-user store the messaging screens read: conversations in list order, unread counts,
 * messages acknowledged and paged.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class MessagingStoreTest {
    private final ConversationManager conversations = ConversationManager.getInstance();
    private final MessageManager messages = MessageManager.getInstance();

    private static long nextUid = 100;
    private long uid;

    @Before
    public void openUser() {
        uid = nextUid++;
        DaoManager.getInstance().init(uid);
    }

    private static Conversation conversation(long id, long opertime) {
        Conversation conversation = new Conversation();
        conversation.setId(id);
        conversation.setOpertime(opertime);
        return conversation;
    }

    private static Message received(long chatKey, int chatmsgno, long msgtime) {
        Message message = new Message();
        message.setChatkey(chatKey);
        message.setChatmsgno(chatmsgno);
        message.setMsgtime(msgtime);
        message.setClientkey("c" + chatmsgno);
        message.setMsgtype(1);
        message.setContent("text " + chatmsgno);
        return message;
    }

    private static List<Long> ids(List<Conversation> list) {
        List<Long> ids = new ArrayList<>();
        for (Conversation conversation : list) {
            ids.add(conversation.getId());
        }
        return ids;
    }

    @Test
    public void pinnedConversationsComeFirstThenLatestActive() {
        conversations.saveConversation(conversation(1, 100));
        conversations.saveConversation(conversation(2, 300));
        conversations.saveConversation(conversation(3, 200));
        assertEquals(List.of(2L, 3L, 1L), ids(conversations.getConversationList()));

        conversations.setChatTop(1, true);
        List<Conversation> list = conversations.getConversationList();
        assertEquals(List.of(1L, 2L, 3L), ids(list));
        assertTrue(list.get(0).getIsChatTop());
        assertEquals(conversations.getChatTopConversation(1).getOperTime(), list.get(0).getTopSortTime());

        conversations.setChatTop(1, false);
        assertNull(conversations.getChatTopConversation(1));
        assertEquals(List.of(2L, 3L, 1L), ids(conversations.getConversationList()));
    }

    @Test
    public void unreadCountsOnlyOthersMessagesUntilRead() {
        messages.saveMessage(received(5, 1, 10));
        messages.saveMessage(received(5, 2, 11));
        Message own = received(5, 3, 12);
        own.setIsSelf(true);
        messages.saveMessage(own);
        messages.saveMessage(received(6, 1, 10));

        assertEquals(2, messages.getUnreadCount(5));
        assertEquals(1, messages.getUnReadMessageList(5).get(0).getChatmsgno());
        messages.setRead(5);
        assertEquals(0, messages.getUnreadCount(5));
        assertEquals(1, messages.getUnreadCount(6));

        Conversation a = conversation(5, 1);
        a.setUnreadCount(2);
        Conversation b = conversation(6, 1);
        b.setUnreadCount(3);
        conversations.saveConversation(a);
        conversations.saveConversation(b);
        assertEquals(5, conversations.getUnreadCount());
    }

    @Test
    public void acknowledgedMessageReplacesTheSentRow() {
        Message sent = received(8, 0, 20);
        sent.setIsSelf(true);
        sent.setStatus(1);
        messages.saveMessage(sent);

        Message ack = received(8, 0, 20);
        ack.setChatmsgno(4);
        ack.setStatus(2);
        ack.setClientkey(sent.getClientkey());
        messages.saveMessage(ack);

        assertEquals(sent.getId(), ack.getId());
        assertEquals(1, messages.getMessageList(8, null, 10).size());
        assertEquals(2, messages.queryMessage(8, 4).getStatus());
    }

    @Test
    public void pagesGoBackFromTheOldestShown() {
        for (int i = 1; i <= 5; i++) {
            messages.saveMessage(received(9, i, 100 + i));
        }
        List<Message> newest = messages.getMessageList(9, null, 2);
        assertEquals(4, newest.get(0).getChatmsgno());
        assertEquals(5, newest.get(1).getChatmsgno());
        List<Message> older = messages.getMessageList(9, newest.get(0), 2);
        assertEquals(2, older.get(0).getChatmsgno());
        assertEquals(3, older.get(1).getChatmsgno());
        assertEquals(1, messages.getMessageList(9, older.get(0), 2).size());
        assertEquals(5, messages.getLastMessage(9).getChatmsgno());
    }

    @Test
    public void eachUserHasItsOwnDatabase() {
        messages.saveMessage(received(11, 1, 1));
        conversations.setChatTop(11, true);
        DaoManager.getInstance().init(nextUid++);
        assertNull(messages.getLastMessage(11));
        assertNull(conversations.getChatTopConversation(11));
        DaoManager.getInstance().init(uid);
        assertNotNull(messages.getLastMessage(11));
        assertNotNull(conversations.getChatTopConversation(11));
    }
}
