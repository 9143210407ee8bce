package com.solrenor.lib.entity;

/**
 * Payload of a joined-by-QR-code notice (type 10004).
 */
public class MessageTip {
    private long uid; // who shared the code
    private String username;

    public long getUid() {
        return uid;
    }

    public String getUsername() {
        return username;
    }
}
