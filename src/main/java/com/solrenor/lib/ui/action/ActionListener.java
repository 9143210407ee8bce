package com.solrenor.lib.ui.action;

import com.solrenor.lib.entity.Message;

/**
 * A row of the long-press menu was chosen: action is its label, for the message of chat chatId.
 */
public interface ActionListener {
    void handleAction(String action, Message message, long chatId);
}
