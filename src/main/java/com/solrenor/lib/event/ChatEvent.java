package com.solrenor.lib.event;

/**
 * A chat was opened.
 */
public class ChatEvent {
    public ChatEvent() {
    }

    public static ChatEvent getInstance() {
        return new ChatEvent();
    }
}
