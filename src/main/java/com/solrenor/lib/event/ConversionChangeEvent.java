/*
 * Carries one changed Conversation to listeners that refresh it.
 */
package com.solrenor.lib.event;

import com.solrenor.lib.entity.Conversation;

/**
 * One conversation changed.
 */
public class ConversionChangeEvent {
    public Conversation conversation;

    public ConversionChangeEvent(Conversation conversation) {
        this.conversation = conversation;
    }
}
