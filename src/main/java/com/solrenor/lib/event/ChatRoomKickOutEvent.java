package com.solrenor.lib.event;

/**
 * A user put out of the chat room; 1 ok.
 */
public class ChatRoomKickOutEvent {
    public int result;

    public ChatRoomKickOutEvent(int result) {
        this.result = result;
    }
}
