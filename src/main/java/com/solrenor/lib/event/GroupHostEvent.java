package com.solrenor.lib.event;

/**
 * Group owner handed over; 1 ok.
 */
public class GroupHostEvent {
    public int result;

    public GroupHostEvent(int result) {
        this.result = result;
    }
}
