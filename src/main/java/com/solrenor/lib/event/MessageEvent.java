/*
 * Carries one received private message to subscribers as a public field.
 */
package com.solrenor.lib.event;

import com.solrenor.lib.entity.Message;

/**
 * A private message arrived.
 */
public class MessageEvent {
    public Message message;

    public MessageEvent(Message message) {
        this.message = message;
    }
}
