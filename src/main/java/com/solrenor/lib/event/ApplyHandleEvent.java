/*
 * Reports which user's friend request was answered and how it was handled.
 */
package com.solrenor.lib.event;

/**
 * A friend request answered.
 */
public class ApplyHandleEvent {
    public long uid;
    public int handleType;

    public ApplyHandleEvent(long uid, int handleType) {
        this.uid = uid;
        this.handleType = handleType;
    }
}
