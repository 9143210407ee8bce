package com.solrenor.lib.event;

/**
 * A red packet opened: 4 got a share, 5 had one, 1 all taken, 8 expired.
 */
public class RedBagGetEvent {
    public int result;

    public RedBagGetEvent(int result) {
        this.result = result;
    }
}
