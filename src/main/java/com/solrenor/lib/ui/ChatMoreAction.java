package com.solrenor.lib.ui;

import android.view.View;

/**
 * One item of the "more" panel of the chat input: icon, label and what a tap does.
 */
public class ChatMoreAction {

    private final int resId;
    private final String name;
    private final View.OnClickListener listener;

    public ChatMoreAction(int resId, String name, View.OnClickListener listener) {
        this.resId = resId;
        this.name = name;
        this.listener = listener;
    }

    public int getResId() {
        return resId;
    }

    public String getName() {
        return name;
    }

    public View.OnClickListener getListener() {
        return listener;
    }
}
