package com.solrenor.lib.event;

/**
 * Select or clear all conversations in edit mode.
 */
public class MessageSelectAll {
    public boolean isAll;

    public MessageSelectAll(boolean isAll) {
        this.isAll = isAll;
    }

    public static MessageSelectAll getInstance(boolean isAll) {
        return new MessageSelectAll(isAll);
    }
}
