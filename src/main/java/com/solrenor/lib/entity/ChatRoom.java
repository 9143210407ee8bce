/*
 * Plain holder for one chat room's values as the server lists them, set and read only through
 * getters and setters. It has no database mapping and no logic, so every numeric field starts at 0
 * and every string at null until a caller sets it.
 */
package com.solrenor.lib.entity;

/**
 * A chat room, as the server lists it.
 */
public class ChatRoom {
    private long roomKey;
    private String roomname;
    private String pic;
    private int roomhost;
    private int usercnt;
    private int createtm;
    /**
     * These two strings stay null until set, unlike the counters above, which default to 0. Code
     * that reads them must allow for null.
     */
    private String lastMsgContent;
    private String chatRoomTime;

    public long getRoomKey() {
        return roomKey;
    }

    public void setRoomKey(long roomKey) {
        this.roomKey = roomKey;
    }

    public String getRoomname() {
        return roomname;
    }

    public void setRoomname(String roomname) {
        this.roomname = roomname;
    }

    public String getPic() {
        return pic;
    }

    public void setPic(String pic) {
        this.pic = pic;
    }

    public int getRoomhost() {
        return roomhost;
    }

    public void setRoomhost(int roomhost) {
        this.roomhost = roomhost;
    }

    public int getUsercnt() {
        return usercnt;
    }

    public void setUsercnt(int usercnt) {
        this.usercnt = usercnt;
    }

    public int getCreatetm() {
        return createtm;
    }

    public void setCreatetm(int createtm) {
        this.createtm = createtm;
    }

    public String getLastMsgContent() {
        return lastMsgContent;
    }

    public void setLastMsgContent(String lastMsgContent) {
        this.lastMsgContent = lastMsgContent;
    }

    public String getChatRoomTime() {
        return chatRoomTime;
    }

    public void setChatRoomTime(String chatRoomTime) {
        this.chatRoomTime = chatRoomTime;
    }
}
