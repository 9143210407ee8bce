package com.solrenor.lib.event;

/**
 * A match event push, as MsgNotifyContent JSON.
 */
public class MsgBoxNty {
    public String msgNotify;

    public MsgBoxNty(String msgNotify) {
        this.msgNotify = msgNotify;
    }
}
