package com.solrenor.lib.event;

import com.solrenor.lib.data.MessageAd;

/**
 * An ad pushed to a chat room.
 */
public class AdMessageEvent {
    public int roomKey;
    public MessageAd messageAd;

    public AdMessageEvent(int roomKey, MessageAd messageAd) {
        this.roomKey = roomKey;
        this.messageAd = messageAd;
    }
}
