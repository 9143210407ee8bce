package com.solrenor.lib.data;

/**
 * Payload of a message with an id to copy (type 10013).
 */
public class MessageCopy {
    private String content;
    public String id;

    public String getContent() {
        return content;
    }
}
