package com.solrenor.lib.data;

/**
 * The JSON of a QR code of this app (key "freelan"): type 1 a user, 6 a user by fid, 3 a group
 * invitation, 5 a PC log-in to authorise.
 */
public class ScanResult {
    private String key;
    private int type;
    private int uid;
    private int fid;
    private String phonenum;
    private int groupkey;
    private int expiretm;
    private String verify;
    private int pcflow;
    private String pckey;

    public String getKey() {
        return key;
    }

    public int getType() {
        return type;
    }

    public int getUid() {
        return uid;
    }

    public int getFid() {
        return fid;
    }

    public String getPhonenum() {
        return phonenum;
    }

    public int getGroupkey() {
        return groupkey;
    }

    public int getExpiretm() {
        return expiretm;
    }

    public String getVerify() {
        return verify;
    }

    public int getPcflow() {
        return pcflow;
    }

    public String getPckey() {
        return pckey;
    }
}
