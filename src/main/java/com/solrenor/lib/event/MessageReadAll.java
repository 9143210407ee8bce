package com.solrenor.lib.event;

/**
 * Mark the selected conversations read.
 */
public class MessageReadAll {
    public MessageReadAll() {
    }

    public static MessageReadAll getInstance() {
        return new MessageReadAll();
    }
}
