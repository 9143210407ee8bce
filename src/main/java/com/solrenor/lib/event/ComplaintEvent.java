/*
 * Reports whether a complaint was sent successfully.
 */
package com.solrenor.lib.event;

/**
 * A complaint sent.
 */
public class ComplaintEvent {
    public boolean result;

    public ComplaintEvent(boolean result) {
        this.result = result;
    }
}
