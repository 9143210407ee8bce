/*
 * Pairs a group id with its member list, so subscribers can tell which group's members arrived.
 */
package com.solrenor.lib.event;

import com.solrenor.lib.entity.User;
import java.util.List;

/**
 * The members of a group.
 */
public class MemberListEvent {
    public int groupId;
    public List<User> userList;

    public MemberListEvent(int groupId, List<User> userList) {
        this.groupId = groupId;
        this.userList = userList;
    }
}
