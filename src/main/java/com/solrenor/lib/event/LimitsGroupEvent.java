package com.solrenor.lib.event;

/**
 * Group limits set; 1 ok.
 */
public class LimitsGroupEvent {
    public int result;

    public LimitsGroupEvent(int result) {
        this.result = result;
    }
}
