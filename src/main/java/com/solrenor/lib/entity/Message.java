/*
 * Chat message entity that greenDAO stores in the MESSAGE table through MessageDao, with every
 * persisted field passing through the sixteen-argument constructor and the setters. authcode and
 * messageInfo are @Transient, so they exist only in memory and are absent when a message is read
 * back. getMessageInfo parses the media description from content on its first call and keeps the
 * result for later calls.
 */
package com.solrenor.lib.entity;

import org.greenrobot.greendao.annotation.Entity;
import org.greenrobot.greendao.annotation.Id;
import org.greenrobot.greendao.annotation.Transient;

/**
 * One chat message of a private chat, group or chat room.
 */
@Entity
public class Message {
    /**
     * Null until inserted, then set by MessageDao.updateKeyAfterInsert to the new row id.
     */
    @Id(autoincrement = true)
    private Long id;
    private long chatkey; // conversation key
    private int chatmsgno; // sequence number in the chat, 0 until the server acks
    private String clientkey;
    private String content; // text, or a JSON payload by msgtype
    private String headurl;
    private long msgtime; // seconds
    private int snaptime; // burn-after-reading seconds
    private int msgtype;
    private int uid; // sender
    /**
     * Starts as an empty string only with the no-argument constructor; the full constructor and
     * the setter accept null, and MessageDao passes null when the column is NULL.
     */
    private String nickname = "";
    private int vipLevel;
    private int isAdmin; // chat room: 2 host, 1 admin
    /**
     * MessageDao stores this as INTEGER 1 or 0 and reads any nonzero value back as true.
     */
    private boolean isSelf;
    private int isRead; // 0 / 1
    private int status; // 1 sending, 2 sent, 3 failed
    @Transient
    private String authcode; // pay authorisation sent with a red packet
    @Transient
    private MessageInfo messageInfo;

    /**
     * Parameter order is the MESSAGE column order; MessageDao.readEntity passes cursor values by
     * position, so reordering these parameters without changing the DAO would swap fields.
     */
    public Message(Long id, long chatkey, int chatmsgno, String clientkey, String content, String headurl, long msgtime, int snaptime, int msgtype, int uid, String nickname, int vipLevel, int isAdmin, boolean isSelf, int isRead, int status) {
        this.id = id;
        this.chatkey = chatkey;
        this.chatmsgno = chatmsgno;
        this.clientkey = clientkey;
        this.content = content;
        this.headurl = headurl;
        this.msgtime = msgtime;
        this.snaptime = snaptime;
        this.msgtype = msgtype;
        this.uid = uid;
        this.nickname = nickname;
        this.vipLevel = vipLevel;
        this.isAdmin = isAdmin;
        this.isSelf = isSelf;
        this.isRead = isRead;
        this.status = status;
    }

    public Message() {
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public long getChatkey() {
        return chatkey;
    }

    public void setChatkey(long chatkey) {
        this.chatkey = chatkey;
    }

    public int getChatmsgno() {
        return chatmsgno;
    }

    public void setChatmsgno(int chatmsgno) {
        this.chatmsgno = chatmsgno;
    }

    public String getClientkey() {
        return clientkey;
    }

    public void setClientkey(String clientkey) {
        this.clientkey = clientkey;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getHeadurl() {
        return headurl;
    }

    public void setHeadurl(String headurl) {
        this.headurl = headurl;
    }

    public long getMsgtime() {
        return msgtime;
    }

    public void setMsgtime(long msgtime) {
        this.msgtime = msgtime;
    }

    public int getSnaptime() {
        return snaptime;
    }

    public void setSnaptime(int snaptime) {
        this.snaptime = snaptime;
    }

    public int getMsgtype() {
        return msgtype;
    }

    public void setMsgtype(int msgtype) {
        this.msgtype = msgtype;
    }

    public int getUid() {
        return uid;
    }

    public void setUid(int uid) {
        this.uid = uid;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public int getVipLevel() {
        return vipLevel;
    }

    public void setVipLevel(int vipLevel) {
        this.vipLevel = vipLevel;
    }

    public int getIsAdmin() {
        return isAdmin;
    }

    public void setIsAdmin(int isAdmin) {
        this.isAdmin = isAdmin;
    }

    public boolean getIsSelf() {
        return isSelf;
    }

    public void setIsSelf(boolean isSelf) {
        this.isSelf = isSelf;
    }

    public int getIsRead() {
        return isRead;
    }

    public void setIsRead(int isRead) {
        this.isRead = isRead;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public String getAuthcode() {
        return authcode;
    }

    public void setAuthcode(String authcode) {
        this.authcode = authcode;
    }

    /**
     * The media of an audio, video, image or file message, parsed from the content with the local
     * path it downloads to (EntityUtil.getMessageInfo), kept once parsed.
     */
    public MessageInfo getMessageInfo() {
        // The parse runs again on each call for as long as it returns null; once it returns
        // non-null, that value is kept and later changes to content do not refresh it.
        if (messageInfo == null) {
            messageInfo = EntityUtil.getMessageInfo(this);
        }
        return messageInfo;
    }

}
