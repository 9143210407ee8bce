package com.solrenor.lib.ui.action;

import com.solrenor.lib.entity.Message;

/**
 * Quote the message in the input bar.
 */
public interface ReplyClickListener {
    void onReplyClick(Message message);
}
