package com.solrenor.lib.event;

/**
 * Group admins added; 1 ok.
 */
public class GroupAdminAddEvent {
    public int result;

    public GroupAdminAddEvent(int result) {
        this.result = result;
    }
}
