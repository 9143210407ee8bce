package com.solrenor.lib.entity;

import java.util.List;

/**
 * Payload of an @-mention message (type 16).
 */
public class MessageAT {
    private String content;
    private int atAll; // 1 = @all
    private List<Integer> uids; // the mentioned users

    public String getContent() {
        return content;
    }

    public int getAtAll() {
        return atAll;
    }

    public List<Integer> getUids() {
        return uids;
    }
}
