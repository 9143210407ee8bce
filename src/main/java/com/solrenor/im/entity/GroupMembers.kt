package com.solrenor.im.entity

/**
 * The tile after a group's members: isAdd true invites members, false removes them.
 */
class GroupMembers {
    var isAdd = false
}
