/*
 * Holds the sender and claimer of a claimed red packet, each as an id and a display name, exposed
 * through getters only, with no setters.
 */
package com.solrenor.lib.entity;

/**
 * Payload of a red packet claimed notice (type 8).
 */
public class MessageTipsRedBag {
    private long senduid;
    private long recvuid;
    private String sendname;
    private String recvname;

    public long getSenduid() {
        return senduid;
    }

    public long getRecvuid() {
        return recvuid;
    }

    public String getSendname() {
        return sendname;
    }

    public String getRecvname() {
        return recvname;
    }
}
