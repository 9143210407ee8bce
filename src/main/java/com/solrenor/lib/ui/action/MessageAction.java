/*
 * A single shared instance forwards requests to resend a message to the last status listener set,
 * and does nothing while none is set.
 */
package com.solrenor.lib.ui.action;

import com.solrenor.lib.entity.Message;

/**
 * 消息发送状态相关回调
 */
public class MessageAction {

    private static MessageAction actionManager = new MessageAction();
    StatusClickListener statusClickListener;

    public static MessageAction getInstance() {
        return actionManager;
    }

    public void setStatusClickListener(StatusClickListener l) {
        statusClickListener = l;
    }

    public void sendMessageAgain(Message message) {
        if (statusClickListener != null) {
            statusClickListener.sendMessageAgain(message);
        }
    }
}
