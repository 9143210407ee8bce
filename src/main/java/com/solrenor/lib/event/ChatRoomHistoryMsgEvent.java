package com.solrenor.lib.event;

import com.solrenor.lib.entity.Message;
import java.util.List;

/**
 * The recent messages of a chat room.
 */
public class ChatRoomHistoryMsgEvent {
    public List<Message> messageList;

    public ChatRoomHistoryMsgEvent(List<Message> messageList) {
        this.messageList = messageList;
    }
}
