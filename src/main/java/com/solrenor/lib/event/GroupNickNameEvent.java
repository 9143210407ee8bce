package com.solrenor.lib.event;

/**
 * The own name in a group changed.
 */
public class GroupNickNameEvent {
}
