package com.solrenor.lib.event;

import com.solrenor.lib.entity.User;

/**
 * A user entered the chat room.
 */
public class RoomJoinNtyEvent {
    public User user;

    public RoomJoinNtyEvent(User user) {
        this.user = user;
    }
}
