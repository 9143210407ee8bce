package com.solrenor.lib.entity;

/**
 * Payload of a recall notice (type 12).
 */
public class MessageTipsReCall {
    public int isRecallOther; // 1 = cleared by an admin, else recalled by the sender
    public int chatmsgno; // the message recalled
}
