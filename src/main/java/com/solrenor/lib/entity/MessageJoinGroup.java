package com.solrenor.lib.entity;

import java.util.List;

/**
 * Payload of a group invitation awaiting an admin's confirmation (type 10001).
 */
public class MessageJoinGroup {
    private OtherInfo hoster; // who invited
    private List<OtherInfo> users; // who is invited
    private String reason;
    private boolean handed; // confirmed already

    public OtherInfo getHoster() {
        return hoster;
    }

    public List<OtherInfo> getUsers() {
        return users;
    }

    public String getReason() {
        return reason;
    }

    public boolean isHanded() {
        return handed;
    }
}
