package com.solrenor.lib.event;

/**
 * A friend request: 1 sent, 3 wrong phone, 25 friends already.
 */
public class AddFriendEvent {
    public int result;

    public AddFriendEvent(int result) {
        this.result = result;
    }
}
