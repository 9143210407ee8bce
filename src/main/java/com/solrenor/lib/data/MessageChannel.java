package com.solrenor.lib.data;

import java.util.List;

/**
 * Payload of a text for some channels only (type 22).
 */
public class MessageChannel {
    private String content;
    private List<Integer> channel;

    public String getContent() {
        return content;
    }

    public List<Integer> getChannel() {
        return channel;
    }
}
