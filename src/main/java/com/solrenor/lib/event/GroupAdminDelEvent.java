package com.solrenor.lib.event;

/**
 * Group admins removed; 1 ok.
 */
public class GroupAdminDelEvent {
    public int result;

    public GroupAdminDelEvent(int result) {
        this.result = result;
    }
}
