/*
 * A RecyclerView given a vertical LinearLayoutManager in both constructors, so items run top to
 * bottom in adapter order; scrollToEnd moves to the adapter's last item.
 */
package com.solrenor.lib.ui;

import android.content.Context;
import android.util.AttributeSet;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

/**
 * The message list of a chat, oldest at the top.
 */
public class MessageLayout extends RecyclerView {

    public MessageLayout(Context context) {
        this(context, null);
    }

    public MessageLayout(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        setLayoutManager(new LinearLayoutManager(context));
    }

    /**
     * Shows the newest message.
     */
    public void scrollToEnd() {
        // Without an adapter or items nothing scrolls; with 10 items it scrolls to position 9.
        if (getAdapter() != null && getAdapter().getItemCount() > 0) {
            scrollToPosition(getAdapter().getItemCount() - 1);
        }
    }
}
