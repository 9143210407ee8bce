package com.solrenor.lib.event;

/**
 * A user blocked or unblocked.
 */
public class JoinBlackListEvent {
    public boolean isBlack;

    public JoinBlackListEvent(boolean isBlack) {
        this.isBlack = isBlack;
    }
}
