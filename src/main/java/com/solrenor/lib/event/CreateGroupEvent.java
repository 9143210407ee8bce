/*
 * Carries the newly created Group to its listeners.
 */
package com.solrenor.lib.event;

import com.solrenor.lib.entity.Group;

/**
 * A group created.
 */
public class CreateGroupEvent {
    public Group group;

    public CreateGroupEvent(Group group) {
        this.group = group;
    }
}
