/*
 * Carries the received friend requests as one list for listeners.
 */
package com.solrenor.lib.event;

import com.solrenor.lib.entity.FriendApply;
import java.util.List;

/**
 * The friend requests received.
 */
public class ApplyFriendEvent {
    public List<FriendApply> applyList;

    public ApplyFriendEvent(List<FriendApply> applyList) {
        this.applyList = applyList;
    }
}
