package com.solrenor.lib.event;

/**
 * A conversation to take off the list.
 */
public class ConversationRemoveEvent {
    public long groupId;

    public ConversationRemoveEvent(long groupId) {
        this.groupId = groupId;
    }

    public static ConversationRemoveEvent getInstance(long groupId) {
        return new ConversationRemoveEvent(groupId);
    }
}
