package com.solrenor.lib.event;

import com.solrenor.lib.entity.User;

/**
 * A user looked up; id 0 when not found.
 */
public class UserInfoEvent {
    public User user;

    public UserInfoEvent(User user) {
        this.user = user;
    }
}
