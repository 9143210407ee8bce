package com.solrenor.lib.data;

/**
 * Payload of a confirmed group invitation (type 10002): the invitation's message number.
 */
public class MessageJoinGroupConfirm {
    public int chatmsgno;
}
