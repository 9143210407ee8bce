package com.solrenor.lib.event;

/**
 * A PC log-in authorised; 1 ok.
 */
public class PCAuthEvent {
    public int result;

    public PCAuthEvent(int result) {
        this.result = result;
    }
}
