package com.solrenor.lib.event;

import com.solrenor.lib.entity.User;

/**
 * A remark name set; user null when it failed.
 */
public class AliasChangeEvent {
    public User user;

    public AliasChangeEvent(User user) {
        this.user = user;
    }
}
