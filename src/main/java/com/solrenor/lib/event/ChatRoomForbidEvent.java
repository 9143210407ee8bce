package com.solrenor.lib.event;

/**
 * Chat room mute set; 1 ok.
 */
public class ChatRoomForbidEvent {
    public int result;

    public ChatRoomForbidEvent(int result) {
        this.result = result;
    }
}
