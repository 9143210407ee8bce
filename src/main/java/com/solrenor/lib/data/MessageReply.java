package com.solrenor.lib.data;

import com.solrenor.lib.entity.Message;

/**
 * Payload of a reply (type 21): the text and the message quoted.
 */
public class MessageReply {
    private String content;
    private Message message;

    public String getContent() {
        return content;
    }

    public Message getMessage() {
        return message;
    }
}
