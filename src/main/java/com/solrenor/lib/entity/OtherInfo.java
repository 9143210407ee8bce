/*
 * Carries a user's id, nickname, avatar URL and a second name field as read-only values;
 * MessageJoinGroup uses it for the inviter and the invitees.
 */
package com.solrenor.lib.entity;

/**
 * A user as a JSON payload names it.
 */
public class OtherInfo {
    private int uid;
    private String nickname;
    private String headurl;
    private String realNickName;

    public int getUid() {
        return uid;
    }

    public String getNickname() {
        return nickname;
    }

    public String getHeadurl() {
        return headurl;
    }

    public String getRealNickName() {
        return realNickName;
    }
}
