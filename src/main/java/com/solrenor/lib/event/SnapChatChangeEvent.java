package com.solrenor.lib.event;

/**
 * Burn-after-reading time of a chat; 0 off.
 */
public class SnapChatChangeEvent {
    public int snapTime;

    public SnapChatChangeEvent(int snapTime) {
        this.snapTime = snapTime;
    }
}
