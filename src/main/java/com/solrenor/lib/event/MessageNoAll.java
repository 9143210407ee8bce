package com.solrenor.lib.event;

/**
 * Whether all conversations are selected in edit mode.
 */
public class MessageNoAll {
    public boolean isAll;

    public MessageNoAll(boolean isAll) {
        this.isAll = isAll;
    }

    public static MessageNoAll getInstance(boolean isAll) {
        return new MessageNoAll(isAll);
    }
}
