package com.solrenor.lib.event;

/**
 * A chat room message refused: 45 needs a log-in.
 */
public class ChatRoomMessageEventError {
    public int result;

    public ChatRoomMessageEventError(int result) {
        this.result = result;
    }
}
