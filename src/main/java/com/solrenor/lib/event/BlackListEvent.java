/*
 * Carries the list of blocked users as User objects.
 */
package com.solrenor.lib.event;

import com.solrenor.lib.entity.User;
import java.util.List;

/**
 * The blocked users.
 */
public class BlackListEvent {
    public List<User> blackList;

    public BlackListEvent(List<User> blackList) {
        this.blackList = blackList;
    }
}
