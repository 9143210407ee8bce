/*
 * Holds one app-wide instance that forwards message clicks and reply clicks to whichever listener
 * was set last; while no listener is set, each forward does nothing.
 */
package com.solrenor.lib.ui.action;

import android.view.View;

import com.solrenor.lib.entity.Message;

/**
 * 消息相关的回调
 */
public class ActionManager {

    private static ActionManager actionManager = new ActionManager();
    MessageClickListener messageClickListener;
    ReplyClickListener replyClickListener;

    public static ActionManager getInstance() {
        return actionManager;
    }

    /**
     * Setting a listener replaces the previous one, and passing null stops forwarding.
     */
    public void setMessageClickListener(MessageClickListener l) {
        messageClickListener = l;
    }

    public void setReplyClickListener(ReplyClickListener l) {
        replyClickListener = l;
    }

    public void onMessageClick(View view, Message message) {
        if (messageClickListener != null) {
            messageClickListener.onClickMessage(view, message);
        }
    }

    public void onReplyClick(Message message) {
        if (replyClickListener != null) {
            replyClickListener.onReplyClick(message);
        }
    }

}
