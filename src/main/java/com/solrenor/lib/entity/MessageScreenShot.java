package com.solrenor.lib.entity;

/**
 * Payload of a screenshot notice (type 10006).
 */
public class MessageScreenShot {
    private long uid;
    private int type;

    public long getUid() {
        return uid;
    }

    public int getType() {
        return type;
    }
}
