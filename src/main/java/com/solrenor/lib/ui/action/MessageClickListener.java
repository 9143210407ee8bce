package com.solrenor.lib.ui.action;

import android.view.View;

import com.solrenor.lib.entity.Message;

/**
 * Long press on a message bubble.
 */
public interface MessageClickListener {
    void onClickMessage(View view, Message message);
}
