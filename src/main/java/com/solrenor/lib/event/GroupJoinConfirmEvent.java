package com.solrenor.lib.event;

/**
 * A group joined by QR code: 1 ok, 14 code not usable, 20 illegal code, else expired.
 */
public class GroupJoinConfirmEvent {
    public int result;

    public GroupJoinConfirmEvent(int result) {
        this.result = result;
    }
}
