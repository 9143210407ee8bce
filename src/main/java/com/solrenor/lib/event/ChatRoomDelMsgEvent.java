package com.solrenor.lib.event;

/**
 * A chat room message deleted.
 */
public class ChatRoomDelMsgEvent {
    public int msgNo;

    public ChatRoomDelMsgEvent(int msgNo) {
        this.msgNo = msgNo;
    }
}
