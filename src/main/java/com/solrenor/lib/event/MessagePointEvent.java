package com.solrenor.lib.event;

/**
 * Jump to the next conversation with unread messages; point is the position reached so far.
 */
public class MessagePointEvent {
    public static int point;
}
