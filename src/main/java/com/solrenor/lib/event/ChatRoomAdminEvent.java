package com.solrenor.lib.event;

/**
 * Chat room admin set; 1 ok.
 */
public class ChatRoomAdminEvent {
    public int result;

    public ChatRoomAdminEvent(int result) {
        this.result = result;
    }
}
