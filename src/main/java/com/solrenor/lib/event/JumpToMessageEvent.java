/*
 * Wraps the message the open chat should scroll to. getInstance is only shorthand for the
 * constructor with the same argument.
 */
package com.solrenor.lib.event;

import com.solrenor.lib.entity.Message;

/**
 * Scroll the open chat to this message.
 */
public class JumpToMessageEvent {
    public Message message;

    public JumpToMessageEvent(Message message) {
        this.message = message;
    }

    public static JumpToMessageEvent getInstance(Message message) {
        return new JumpToMessageEvent(message);
    }
}
