package com.solrenor.lib.ui.action;

import com.solrenor.lib.entity.Message;

/**
 * Tap on the failed-send icon of a message.
 */
public interface StatusClickListener {
    void sendMessageAgain(Message message);
}
