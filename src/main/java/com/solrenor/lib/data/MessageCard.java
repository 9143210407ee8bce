/*
 * Holds a card's fid, nickname and head url. It has getters only, and the class offers no way to
 * set them.
 */
package com.solrenor.lib.data;

/**
 * Payload of a member card (type 7).
 */
public class MessageCard {
    private long fid;
    private String nickname;
    private String headurl;

    public long getFid() {
        return fid;
    }

    public String getNickname() {
        return nickname;
    }

    public String getHeadurl() {
        return headurl;
    }
}
