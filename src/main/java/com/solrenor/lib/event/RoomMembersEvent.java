package com.solrenor.lib.event;

import com.solrenor.lib.entity.User;
import java.util.List;

/**
 * The members of a chat room.
 */
public class RoomMembersEvent {
    public List<User> userList;

    public RoomMembersEvent(List<User> userList) {
        this.userList = userList;
    }
}
