package com.solrenor.lib.data;

/**
 * Payload of a voice call record (type 102).
 */
public class MessageVoice {
    public int duration; // 0 cancelled or refused, 1 busy, else the call's seconds
    private long operuid; // who ended the call

    public long getOperuid() {
        return operuid;
    }
}
