package com.solrenor.lib.event;

/**
 * Members invited: 1 ok, 24 group full.
 */
public class GroupAddMemberEvent {
    public int result;

    public GroupAddMemberEvent(int result) {
        this.result = result;
    }
}
