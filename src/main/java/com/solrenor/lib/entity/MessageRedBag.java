package com.solrenor.lib.entity;

import com.solrenor.lib.http.GsonMgr;

/**
 * Payload of a red packet message (type 5).
 */
public class MessageRedBag {
    private int redbag_id;
    private int redbagtype; // 1 lucky, 2 normal
    private int redbagvalue; // amount
    private int redbagnum; // number of shares
    private String redbagname; // the wish shown on the packet
    private int status; // 0 unopened, 1 received, 4 all taken, 8 expired

    /** Null when the content is no red packet. */
    public static MessageRedBag loadFromContent(String content) {
        try {
            return GsonMgr.getGson().fromJson(content, MessageRedBag.class);
        } catch (Exception e) {
            return null;
        }
    }

    public int getRedbag_id() {
        return redbag_id;
    }

    public int getRedbagtype() {
        return redbagtype;
    }

    public String getRedbagname() {
        return redbagname;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }
}
