/*
 * Carries the list of groups to subscribers when they are loaded or changed.
 */
package com.solrenor.lib.event;

import com.solrenor.lib.entity.Group;
import java.util.List;

/**
 * Groups loaded or changed.
 */
public class GroupInfoEvent {
    public List<Group> groups;

    public GroupInfoEvent(List<Group> groups) {
        this.groups = groups;
    }
}
