package com.solrenor.lib.event;

/**
 * 1 member removed, 2 group left.
 */
public class GroupDelMemberEvent {
    public int result;

    public GroupDelMemberEvent(int result) {
        this.result = result;
    }
}
