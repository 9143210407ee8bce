/*
 * Holds one phone contact for display. It keeps the contact's phone number and the name saved on
 * the phone, and, for a matched user, the uid, nickname and avatar url. It also has an int key,
 * and a first letter and section-start flag for grouping entries in a list. Each field has a
 * getter and a setter. Nothing is checked or derived, so a contact with no matching user keeps uid
 * 0 and type 0.
 */
package com.solrenor.lib.data;

/**
 * A phone contact, with the user it belongs to when there is one.
 */
public class AddressBook {
    private String phone;
    private String nickName;
    private String headUrl;
    private String phoneName;
    private long uid;
    private int key;
    private boolean isSectionStart;
    private String firstLetter;
    private int type; // 2 friend, 1 registered but no friend

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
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

    public String getPhoneName() {
        return phoneName;
    }

    public void setPhoneName(String phoneName) {
        this.phoneName = phoneName;
    }

    public long getUid() {
        return uid;
    }

    public void setUid(long uid) {
        this.uid = uid;
    }

    public int getKey() {
        return key;
    }

    public void setKey(int key) {
        this.key = key;
    }

    public boolean isSectionStart() {
        return isSectionStart;
    }

    public void setSectionStart(boolean sectionStart) {
        isSectionStart = sectionStart;
    }

    public String getFirstLetter() {
        return firstLetter;
    }

    public void setFirstLetter(String firstLetter) {
        this.firstLetter = firstLetter;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }
}
