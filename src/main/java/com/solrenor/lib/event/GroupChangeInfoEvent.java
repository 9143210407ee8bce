package com.solrenor.lib.event;

/**
 * Group name or avatar changed; 1 ok.
 */
public class GroupChangeInfoEvent {
    public int result;

    public GroupChangeInfoEvent(int result) {
        this.result = result;
    }
}
