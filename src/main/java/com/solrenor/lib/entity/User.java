/*
 * Holds one person's profile both as a greenDAO entity stored in table USER and as a plain object
 * passed in events. UserDao maps every persisted field to a column by position, so field,
 * constructor and column order go together. Only alias is marked transient, so it is never written
 * and a freshly loaded User has it null until something sets it.
 */
package com.solrenor.lib.entity;


import org.greenrobot.greendao.annotation.Entity;
import org.greenrobot.greendao.annotation.Id;
import org.greenrobot.greendao.annotation.Transient;

/**
 * A friend, group member or chat room member.
 */
@Entity
public class User {
    /**
     * Stored as the _id primary key; as a primitive it is 0 until set, and UserDao binds it as it
     * is on every insert.
     */
    @Id
    private long id;
    private String nickName;
    private String headUrl;
    private int fid; // public id
    private String phone;
    private int lastlogouttime; // seconds, 0 = online
    private String sign;
    private String region;
    private int vipLevel;
    private int userType; // 1 = anchor
    private String qrcode;
    private int privacy; // bit flags
    private String firstName;
    private String lastName;
    /**
     * pinyin and firstLetter are only stored and read back here; FriendListEvent.sortUsers orders
     * users by firstLetter and then pinyin, putting a null, empty or "#" letter last.
     */
    private String pinyin;
    private String firstLetter; // index letter A-Z or #
    @Transient
    private String alias; // remark name shown instead of the nickname

    /**
     * Parameter order matches the USER column order, which UserDao.readEntity relies on when it
     * passes cursor values by position; alias is not a parameter and starts null.
     */
    public User(long id, String nickName, String headUrl, int fid, String phone, int lastlogouttime, String sign, String region, int vipLevel, int userType, String qrcode, int privacy, String firstName, String lastName, String pinyin, String firstLetter) {
        this.id = id;
        this.nickName = nickName;
        this.headUrl = headUrl;
        this.fid = fid;
        this.phone = phone;
        this.lastlogouttime = lastlogouttime;
        this.sign = sign;
        this.region = region;
        this.vipLevel = vipLevel;
        this.userType = userType;
        this.qrcode = qrcode;
        this.privacy = privacy;
        this.firstName = firstName;
        this.lastName = lastName;
        this.pinyin = pinyin;
        this.firstLetter = firstLetter;
    }

    /**
     * Leaves every string null and every int 0, including id.
     */
    public User() {
    }

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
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

    public int getFid() {
        return fid;
    }

    public void setFid(int fid) {
        this.fid = fid;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public int getLastlogouttime() {
        return lastlogouttime;
    }

    public void setLastlogouttime(int lastlogouttime) {
        this.lastlogouttime = lastlogouttime;
    }

    public String getSign() {
        return sign;
    }

    public void setSign(String sign) {
        this.sign = sign;
    }

    public String getRegion() {
        return region;
    }

    public void setRegion(String region) {
        this.region = region;
    }

    public int getVipLevel() {
        return vipLevel;
    }

    public void setVipLevel(int vipLevel) {
        this.vipLevel = vipLevel;
    }

    public int getUserType() {
        return userType;
    }

    public void setUserType(int userType) {
        this.userType = userType;
    }

    public String getQrcode() {
        return qrcode;
    }

    public void setQrcode(String qrcode) {
        this.qrcode = qrcode;
    }

    public int getPrivacy() {
        return privacy;
    }

    public void setPrivacy(int privacy) {
        this.privacy = privacy;
    }

    public String getFirstName() {
        return firstName;
    }

    public void setFirstName(String firstName) {
        this.firstName = firstName;
    }

    public String getLastName() {
        return lastName;
    }

    public void setLastName(String lastName) {
        this.lastName = lastName;
    }

    public String getPinyin() {
        return pinyin;
    }

    public void setPinyin(String pinyin) {
        this.pinyin = pinyin;
    }

    public String getFirstLetter() {
        return firstLetter;
    }

    public void setFirstLetter(String firstLetter) {
        this.firstLetter = firstLetter;
    }

    /**
     * Alias lives only in memory, so setting it changes nothing in the database.
     */
    public String getAlias() {
        return alias;
    }

    public void setAlias(String alias) {
        this.alias = alias;
    }
}
