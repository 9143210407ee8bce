package com.solrenor.lib.contact;

/**
 * A phone contact as the address book upload carries it: phone, name, uid, head url and key.
 */
public class Contact {
    private String p;
    private String n;
    private long u;
    private String h;
    private String k;

    public String getP() {
        return p;
    }

    public void setP(String p) {
        this.p = p;
    }

    public String getN() {
        return n;
    }

    public void setN(String n) {
        this.n = n;
    }

    public long getU() {
        return u;
    }

    public void setU(long u) {
        this.u = u;
    }

    public String getH() {
        return h;
    }

    public void setH(String h) {
        this.h = h;
    }

    public String getK() {
        return k;
    }

    public void setK(String k) {
        this.k = k;
    }
}
