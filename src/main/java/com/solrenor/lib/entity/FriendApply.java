/*
 * Plain holder for one received friend request: the sender's id, name and picture, the greeting
 * they sent, and the request state. It is read and written through unchecked getters and setters.
 */
package com.solrenor.lib.entity;

/**
 * A friend request received.
 */
public class FriendApply {
    /**
     * The sender's id is a primitive, so an unset request reads as 0 rather than null.
     */
    private long uid;
    private String nickName;
    private String headUrl;
    private String hellMsg; // the greeting sent with the request
    private int applyState; // 1 = accepted

    public long getUid() {
        return uid;
    }

    public void setUid(long uid) {
        this.uid = uid;
    }

    public String getNickName() {
        return nickName;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public String getHeadUrl() {
        return headUrl;
    }

    public void setHeadUrl(String headUrl) {
        this.headUrl = headUrl;
    }

    public String getHellMsg() {
        return hellMsg;
    }

    public void setHellMsg(String hellMsg) {
        this.hellMsg = hellMsg;
    }

    public int getApplyState() {
        return applyState;
    }

    public void setApplyState(int applyState) {
        this.applyState = applyState;
    }
}
