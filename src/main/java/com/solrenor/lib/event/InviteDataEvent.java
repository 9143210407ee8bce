package com.solrenor.lib.event;

import com.solrenor.lib.data.InviteData;

/**
 * The own invitation data; null when it failed.
 */
public class InviteDataEvent {
    public InviteData inviteData;

    public InviteDataEvent(InviteData inviteData) {
        this.inviteData = inviteData;
    }

    public static InviteDataEvent getInstance(InviteData inviteData) {
        return new InviteDataEvent(inviteData);
    }
}
