package com.solrenor.lib.event;

/**
 * A member muted; 1 ok.
 */
public class ForBidSetEvent {
    public int result;

    public ForBidSetEvent(int result) {
        this.result = result;
    }
}
