package com.solrenor.lib.entity;

/**
 * A pinned (or muted) conversation and when that was set.
 */
public class IMChatTop {
    private final long chatKey;
    private final long operTime;

    public IMChatTop(long chatKey, long operTime) {
        this.chatKey = chatKey;
        this.operTime = operTime;
    }

    public long getChatKey() {
        return chatKey;
    }

    public long getOperTime() {
        return operTime;
    }
}
