/*
 * Carries whether the group notice change succeeded, as one flag.
 */
package com.solrenor.lib.event;

/**
 * The group notice changed.
 */
public class GroupNoticeModifyEvent {
    public boolean result;

    public GroupNoticeModifyEvent(boolean result) {
        this.result = result;
    }
}
