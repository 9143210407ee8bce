package com.solrenor.lib.event;

/**
 * A voice call answered (1) or ended (2).
 */
public class VoiceCallEvent {
    public int operationType;
    public long chatKey;

    public VoiceCallEvent(int operationType, long chatKey) {
        this.operationType = operationType;
        this.chatKey = chatKey;
    }
}
